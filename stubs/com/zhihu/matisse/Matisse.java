// Stand-in for Matisse 0.5 (com.zhihu.matisse, not served here): the entry point; the picker is the system's
// document picker (ACTION_GET_CONTENT) for the chosen types, and obtainResult drops what a filter refuses and
// keeps at most maxSelectable items (the system picker itself has no such limit).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    /** The last picker's filters and context, read by obtainResult. */
    static volatile List<Filter> sFilters = Collections.emptyList();
    static volatile Context sContext;
    static volatile int sMaxSelectable = Integer.MAX_VALUE;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return choose(mimeTypes, true);
    }

    /**
     * mediaTypeExclusive is ignored here, whereas in Matisse it decides whether images and videos
     * may be picked in one choice.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) uris.add(uri);
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = sContext;
        if (context == null || sFilters.isEmpty()) return cap(uris);
        List<Uri> allowed = new ArrayList<>();
        for (Uri uri : uris) {
            String type = context.getContentResolver().getType(uri);
            if (type == null) type = URLConnection.guessContentTypeFromName(uri.getPath());
            Item item = new Item(uri, type, sizeOf(context.getContentResolver(), uri));
            boolean ok = true;
            for (Filter f : sFilters) {
                if (f.filter(context, item) != null) {
                    ok = false;
                    break;
                }
            }
            if (ok) allowed.add(uri);
        }
        return cap(allowed);
    }

    private static List<Uri> cap(List<Uri> uris) {
        return uris.size() > sMaxSelectable ? new ArrayList<>(uris.subList(0, sMaxSelectable)) : uris;
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            String path = pathOf(uri);
            if (path != null) paths.add(path);
        }
        return paths;
    }

    private static long sizeOf(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new File(uri.getPath()).length();
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getLong(0);
        } catch (RuntimeException ignored) {
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    private static String pathOf(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        Context context = sContext;
        if (context != null) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getString(0);
            } catch (RuntimeException ignored) {
            }
        }
        return uri.toString();
    }
}
