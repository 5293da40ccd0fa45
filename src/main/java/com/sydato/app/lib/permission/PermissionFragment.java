/*
 * Runs a permission request inside a headless platform fragment added to the Activity.
 * beginRequest fills the fields and adds the fragment, and onResume starts the request once,
 * through either the all-files settings page or the runtime dialog. The matching result callback
 * calls finish, which checks every asked permission again, removes the fragment and reports to the
 * interceptor.
 */
package com.sydato.app.lib.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A view-less fragment that asks the user for permissions and hands the answer to the interceptor:
 * grantedPermissions for those given (all = every asked one), deniedPermissions for the refused
 * (never = the system will not ask again). All-files access on Android 11 and later opens its
 * settings page instead of a dialog.
 */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private ArrayList<String> mPermissions;
    private IPermissionInterceptor mInterceptor;
    private OnPermissionCallback mCallback;
    private int mRequestCode;
    private boolean mRequested;

    public static void beginRequest(Activity activity, ArrayList<String> permissions,
                                    IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mInterceptor = interceptor;
        fragment.mCallback = callback;
        // nextInt(255) + 1 gives a code from 1 to 255, and both result callbacks ignore any other
        // code.
        fragment.mRequestCode = new Random().nextInt(255) + 1;
        // Retaining the instance keeps the fields, which only beginRequest sets, across
        // configuration changes such as rotation.
        fragment.setRetainInstance(true);
        // Allowing state loss lets the fragment be added even after the Activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment the framework created without beginRequest has no permissions, so it removes
        // itself and asks for nothing.
        if (mPermissions == null) {
            getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        // onResume runs again when the settings page or the dialog closes, and this flag keeps the
        // request from starting twice.
        if (mRequested) {
            return;
        }
        mRequested = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && mPermissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                && !PPPermission.isGranted(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            // On return, onActivityResult moves on to the runtime permissions whatever the result
            // code; finish reads the real outcome.
            startActivityForResult(intent, mRequestCode);
            return;
        }
        requestRuntime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode) {
            requestRuntime();
        }
    }

    private void requestRuntime() {
        List<String> runtime = new ArrayList<>();
        // Android 11 and later leave all-files access out because the settings page handled it.
        // Earlier versions ask for READ and WRITE in its place, even if those are held; for
        // example, [CAMERA held, MANAGE_EXTERNAL_STORAGE] on Android 10 asks for [READ, WRITE].
        for (String permission : mPermissions) {
            if (!Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                    && !PPPermission.isGranted(getActivity(), permission)) {
                runtime.add(permission);
            } else if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                runtime.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (runtime.isEmpty()) {
            finish();
        } else {
            requestPermissions(runtime.toArray(new String[0]), mRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults are not read; finish calls isGranted again for every permission in the
        // original list.
        if (requestCode == mRequestCode) {
            finish();
        }
    }

    private void finish() {
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : mPermissions) {
            if (PPPermission.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // never is set when any refused runtime permission gets false from
                // shouldShowRequestPermissionRationale; all-files access is left out of this test.
                if (!Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
        }
        // The fragment is removed before the callbacks run, and a partial grant calls both of
        // them. For example, asking for [CAMERA, RECORD_AUDIO] with only CAMERA given calls
        // grantedPermissions([CAMERA], false) and then deniedPermissions([RECORD_AUDIO], never).
        activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) {
            mInterceptor.grantedPermissions(activity, mCallback, granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            mInterceptor.deniedPermissions(activity, mCallback, denied, never);
        }
    }
}
