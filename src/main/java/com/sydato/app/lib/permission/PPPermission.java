/*
 * Builds a list of permissions to request, checks that each one is declared in the app's manifest,
 * and answers at once through the interceptor's grantedPermissions when all are already held.
 * Otherwise it needs an Activity, which it finds by unwrapping the context, and it hands the whole
 * list to the interceptor's requestPermissions. PermissionFragment uses the same isGranted to read
 * the outcome, and isGranted treats all-files access by platform version.
 */
package com.sydato.app.lib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests: PPPermission.with(activity).permission(...).request(callback).
 * Permissions already granted are answered at once; the others go through the interceptor, which
 * by default asks the user through PermissionFragment.
 */
public final class PPPermission {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();
    /**
     * An anonymous class that overrides nothing, so every call goes to the interface's own default
     * methods until interceptor() replaces it.
     */
    private IPermissionInterceptor mInterceptor = new IPermissionInterceptor() {};

    private PPPermission(Context context) {
        mContext = context;
    }

    public static PPPermission with(Context context) {
        return new PPPermission(context);
    }

    public static PPPermission with(Fragment fragment) {
        // requireActivity throws when the fragment is not attached, so the builder holds the
        // hosting Activity and never the fragment.
        return new PPPermission(fragment.requireActivity());
    }

    public PPPermission permission(String... permissions) {
        for (String permission : permissions) {
            // Nulls are skipped and duplicates dropped, and the first-seen order is kept:
            // permission(CAMERA, null, CAMERA) leaves a single CAMERA.
            if (permission != null && !mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    public PPPermission permission(List<String> permissions) {
        return permission(permissions.toArray(new String[0]));
    }

    public PPPermission interceptor(IPermissionInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    /**
     * Answers callback: onGranted(all, true) when every permission is held already, otherwise the
     * interceptor asks for them. A permission missing from the manifest throws
     * ManifestRegisterException, as a request for it could never succeed.
     */
    public void request(OnPermissionCallback callback) {
        if (mPermissions.isEmpty()) {
            throw new IllegalArgumentException("No permission to request");
        }
        Activity activity = findActivity(mContext);
        // This runs before the granted check, so an undeclared permission throws even when the
        // others are already held; the granted path itself needs no Activity.
        checkManifest(mContext, mPermissions);
        if (isGranted(mContext, mPermissions.toArray(new String[0]))) {
            // The interceptor gets a copy, so it cannot change this builder's list; all is true
            // because nothing had to be asked.
            mInterceptor.grantedPermissions(activity, callback, new ArrayList<>(mPermissions), true);
            return;
        }
        if (activity == null) {
            throw new IllegalArgumentException("A permission request needs an Activity context");
        }
        mInterceptor.requestPermissions(activity, callback, mPermissions);
    }

    /**
     * Whether every one of permissions is held. All-files access (MANAGE_EXTERNAL_STORAGE) is the
     * special access of Android 11 and later, and the two storage permissions before that.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            // Below Android 11, all-files access counts as held only when both
            // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are held.
            return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void checkManifest(Context context, List<String> permissions) {
        List<String> registered;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // A package that requests no permissions gets an empty list here, and that throws
            // below without naming any permission.
            registered = info.requestedPermissions == null ? new ArrayList<>()
                    : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the manifest check is skipped and the request
            // goes on.
            return;
        }
        if (registered.isEmpty()) {
            throw new ManifestRegisterException();
        }
        for (String permission : permissions) {
            if (!registered.contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }

    static Activity findActivity(Context context) {
        // Follows getBaseContext through each wrapper layer; for example, a ContextThemeWrapper
        // around an Activity yields that Activity, and a base that is not a ContextWrapper ends
        // the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
