/*
 * Finds which of a fixed set of nine permissions the app lacks, and turns permission names into a
 * comma-separated Chinese label string for display. getLossPermissions checks each constant
 * through hasRole and returns the missing ones. It returns null when none are missing or when the
 * API level is 22 or below. getPermissionNames maps such an array to labels, merging the storage
 * pair and the phone pair into one label each.
 */
package com.sydato.ppbase.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class RoleUtil {

    /**
     * Raw permission strings; they serve as switch case labels in getPermissionNames, which
     * requires compile-time constants.
     */
    public static final String CAMARE = "android.permission.CAMERA";
    public static final String MEDIA1 = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String MEDIA2 = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String MIC = "android.permission.RECORD_AUDIO";
    public static final String PHONE1 = "android.permission.CALL_PHONE";
    public static final String PHONE2 = "android.permission.READ_PHONE_STATE";
    public static final String SMS = "android.permission.RECEIVE_SMS";
    public static final String LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String CONTACTS = "android.permission.GET_ACCOUNTS";

    public static final int ALLOW_ALL_REQUEST_CODE = 4999;
    public static final int READ_PHONE_STATE_REQUEST_CODE = 5003;

    /**
     * True only for PERMISSION_GRANTED.
     */
    public static boolean hasRole(Activity mActivity, String role) {
        if (ContextCompat.checkSelfPermission(mActivity, role)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static String[] getLossPermissions(Activity mActivity) {
        // Greater than LOLLIPOP_MR1 (22) means API 23 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {// API level 23 及以上
            // 才进行动态批准权限
            ArrayList<String> lossPermissions = new ArrayList<>();
            // Missing permissions are appended in this fixed order, which the returned array
            // keeps.
            if (!hasRole(mActivity, CAMARE)) {
                lossPermissions.add(CAMARE);
            }
            if (!hasRole(mActivity, MEDIA1)) {
                lossPermissions.add(MEDIA1);
            }
            if (!hasRole(mActivity, MEDIA2)) {
                lossPermissions.add(MEDIA2);
            }
            if (!hasRole(mActivity, MIC)) {
                lossPermissions.add(MIC);
            }
            if (!hasRole(mActivity, PHONE1)) {
                lossPermissions.add(PHONE1);
            }
            if (!hasRole(mActivity, PHONE2)) {
                lossPermissions.add(PHONE2);
            }
            if (!hasRole(mActivity, SMS)) {
                lossPermissions.add(SMS);
            }
            if (!hasRole(mActivity, LOCATION)) {
                lossPermissions.add(LOCATION);
            }
            if (!hasRole(mActivity, CONTACTS)) {
                lossPermissions.add(CONTACTS);
            }
            // Returns null rather than an empty array, so callers must null-check, just as they
            // must below API 23.
            if (lossPermissions.size() > 0) {
                return lossPermissions.toArray(new String[lossPermissions.size()]);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 返回传进来的permission的名称。
     *
     * @param permissions 权限数组
     * @return
     */
    public static String getPermissionNames(String[] permissions) {
        StringBuilder mStringBuilder = new StringBuilder();
        ArrayList<String> permissionNames = new ArrayList<>();

        // permissions must not be null; an empty array yields an empty string.
        if (permissions.length > 0) {
            for (String permission : permissions) {
                // Strings not among the constants match no case and get no label.
                switch (permission) {
                    // Camera, microphone, SMS, location and contacts are added without a duplicate
                    // check, so a repeated input shows its label twice.
                    case CAMARE:
                        permissionNames.add("相机");
                        break;
                    // The two storage permissions share one label, and the contains check keeps it
                    // from appearing twice; the phone pair works the same way.
                    case MEDIA1:
                        if (!permissionNames.contains("存储空间")) {
                            permissionNames.add("存储空间");
                        }
                        break;
                    case MEDIA2:
                        if (!permissionNames.contains("存储空间")) {
                            permissionNames.add("存储空间");
                        }
                        break;
                    case MIC:
                        permissionNames.add("麦克风");
                        break;
                    case PHONE1:
                        if (!permissionNames.contains("电话")) {
                            permissionNames.add("电话");
                        }
                        break;
                    case PHONE2:
                        if (!permissionNames.contains("电话")) {
                            permissionNames.add("电话");
                        }
                        break;
                    case SMS:
                        permissionNames.add("短信");
                        break;
                    case LOCATION:
                        permissionNames.add("位置信息");
                        break;
                    case CONTACTS:
                        permissionNames.add("通讯录");
                        break;
                }
            }
        }

        // Joins with commas and no trailing comma. For example, camera, both storage permissions
        // and microphone give "相机,存储空间,麦克风".
        if (permissionNames.size() > 0) {
            for (int i = 0; i < permissionNames.size(); i++) {
                String permissionName = permissionNames.get(i);
                if (i < permissionNames.size() - 1) {
                    mStringBuilder.append(permissionName + ",");
                } else {
                    mStringBuilder.append(permissionName);
                }
            }
        }
        return mStringBuilder.toString();
    }
}
