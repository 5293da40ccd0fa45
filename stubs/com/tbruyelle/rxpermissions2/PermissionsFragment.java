// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2, not served here): the headless fragment that receives the permission result.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

@SuppressWarnings("deprecation")
public class PermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    /**
     * Holds one request at a time, unlike the library's per-permission subjects: a second request
     * before the result replaces this, and the first subject never emits.
     */
    private PublishSubject<List<Permission>> pending;

    void request(String[] permissions, PublishSubject<List<Permission>> subject) {
        pending = subject;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || pending == null) return;
        List<Permission> result = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            result.add(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        PublishSubject<List<Permission>> s = pending;
        pending = null;
        s.onNext(result);
        s.onComplete();
    }
}
