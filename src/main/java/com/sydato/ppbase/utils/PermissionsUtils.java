/*
 * Checks and requests Android runtime permissions for storage, microphone and camera. Checks call
 * ContextCompat.checkSelfPermission once per permission name. Requests go through
 * RxPermissions.requestEach on a FragmentActivity, which emits one Permission result for each
 * requested name. Each result either shows a refusal toast or moves toward
 * RequestPermissionsListener.onSuccess. Below API 23 (M), the storage and camera requests call
 * onSuccess at once without asking, and the audio request does nothing.
 */
package com.sydato.ppbase.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.sydato.app.lib.toast.PPToast;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * @description 权限请求工具类
 */
public class PermissionsUtils {
    /**
     * 判断应用是否已获取读写权限
     *
     * @param context 上下文
     * @return 是否已获取
     */
    public static boolean checkWriteReadPermission(Context context) {
        // Both storage permissions must be granted for a true result.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Counts granted entries; true only when the count equals the array length. For example,
        // read granted and write denied gives 1 of 2, so the result is false.
        int count = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (checkPermission(context, permissions[i])) {
                count++;
            }
        }

        if (count == permissions.length) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否已获取单个权限
     */
    public static boolean checkPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED, such as a denial, yields false.
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 请求录音权限
     *
     * @param activity 当前界面
     */
    public static void requestAudioPermissions(final FragmentActivity activity) {
        // Runtime requests exist only from M on; below M this method shows no toast and makes no
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermission = new RxPermissions(activity);
            // requestEach emits one Permission per requested name, so this consumer runs once for
            // the single microphone permission.
            rxPermission.requestEach(Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                            } else {
                                // Both refusal branches show the same toast;
                                // shouldShowRequestPermissionRationale only tells a plain refusal
                                // apart from one with "don't ask again".
                                if (permission.shouldShowRequestPermissionRationale) {
                                    //拒绝但未选择“再也不询问”
                                    PPToast.show("您没有授权录音权限");
                                } else {
                                    //拒绝并选择“再也不询问”
                                    PPToast.show("您没有授权录音权限");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 请求读写权限
     *
     * @param activity 当前界面
     */
    public static void requestStoragePermissions(final FragmentActivity activity, final RequestPermissionsListener listener) {
        // Below M, permissions are granted at install time, so the else branch reports success
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermission = new RxPermissions(activity);
            rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            // The listener is optional and is null-checked before each call.
                            if (permission.granted) {
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                // A refusal only shows a toast; the listener is not called, so a
                                // caller waiting on onSuccess gets nothing.
                                if (permission.shouldShowRequestPermissionRationale) {
                                    //拒绝但未选择“再也不询问”
                                    PPToast.show("您没有授权读写权限");
                                } else {
                                    //拒绝并选择“再也不询问”
                                    PPToast.show("您没有授权读写权限");
                                }
                            }
                        }
                    });
        } else {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * 请求相机权限
     *
     * @param activity 当前界面
     */
    public static void requestCameraPermissions(final FragmentActivity activity, final RequestPermissionsListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects the names of granted permissions across the separate emissions; it is final
            // so the anonymous Consumer can capture it.
            final ArrayList successList = new ArrayList<>();

            RxPermissions rxPermission = new RxPermissions(activity);
            // Two names are requested, so the consumer runs twice, once per permission.
            rxPermission.requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                successList.add(permission.name);
                                // onSuccess fires only on the second grant. For example, camera
                                // granted gives size 1, then storage granted gives size 2 and
                                // triggers onSuccess. If either is refused, the size never reaches
                                // 2.
                                if (successList.size() == 2) {
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                }
                            } else {
                                // The toast names which of the two permissions was refused; the
                                // storage refusal shows the read-permission message.
                                if (permission.shouldShowRequestPermissionRationale) {
                                    //拒绝但未选择“再也不询问”
                                    if (permission.name.equals(Manifest.permission.CAMERA)) {
                                        PPToast.show("您没有授权相机权限");
                                    }
                                    if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        PPToast.show("您没有授权读取权限");
                                    }
                                } else {
                                    //拒绝并选择“再也不询问”
                                    if (permission.name.equals(Manifest.permission.CAMERA)) {
                                        PPToast.show("您没有授权相机权限");
                                    }
                                    if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        PPToast.show("您没有授权读取权限");
                                    }
                                }
                            }
                        }
                    });
        } else {
            // Below M, both permissions are install-time grants, so success is reported
            // immediately.
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Carries only success; refusals are reported to the user by toast, not through this callback.
     */
    public interface RequestPermissionsListener {
        void onSuccess();
    }
}
