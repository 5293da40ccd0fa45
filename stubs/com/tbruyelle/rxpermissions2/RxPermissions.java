// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2, not served here): asks for permissions through a headless fragment of a
// FragmentActivity (ungranted ones go to the system dialog), and emits each one's outcome.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final Activity activity;
    private final FragmentManager fragmentManager;

    /**
     * Takes any Activity, where the library's constructor takes a FragmentActivity; a plain
     * Activity gets no fragment manager.
     */
    public RxPermissions(Activity activity) {
        this.activity = activity;
        this.fragmentManager = activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager() : null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = fragment.requireActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Permission per name, in order. */
    public Observable<Permission> requestEach(final String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!isGranted(p)) missing.add(p);
        // Without a FragmentActivity, or once state is saved, no dialog is shown and each
        // permission's present state is emitted instead; no names emit nothing, where the library
        // throws IllegalArgumentException.
        if (missing.isEmpty() || fragmentManager == null || fragmentManager.isStateSaved()) {
            List<Permission> now = new ArrayList<>();
            for (String p : permissions) now.add(current(p));
            return Observable.fromIterable(now);
        }
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        final PublishSubject<List<Permission>> subject = PublishSubject.create();
        final PermissionsFragment f = fragment;
        return subject.doOnSubscribe(d -> f.request(permissions, subject))
                .take(1)
                .flatMap((Function<List<Permission>, Observable<Permission>>) Observable::fromIterable);
    }

    /** true when all are granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    Permission current(String p) {
        boolean granted = isGranted(p);
        return new Permission(p, granted, !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, p));
    }
}
