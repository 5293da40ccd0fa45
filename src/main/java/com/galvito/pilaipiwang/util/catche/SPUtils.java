/*
 * Static wrapper around one SharedPreferences file named by CONFIG_NAME, opened by install and
 * then used by typed getters and setters. install must run with a non-null context before any
 * getter or setter, since they all go through mSp. Setters save synchronously with commit, while
 * clear opens the file through its own context and saves via the nested helper, which prefers
 * apply.
 */
package com.galvito.pilaipiwang.util.catche;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences 工具类
 */
@Deprecated
public class SPUtils {
    public static final String CONFIG_NAME = "pp_shop";

    /**
     * Set only by install; null until then.
     */
    private static SharedPreferences mSp;

    public static void install(Context context) {
        // A null context is ignored, leaving any earlier preferences in place.
        if (context != null) {
            mSp = context.getSharedPreferences(CONFIG_NAME, 0);
        }
    }

    private static SharedPreferences getPreferences() {
        return mSp;
    }

    public static boolean getBoolean(String str) {
        return getPreferences().getBoolean(str, false);
    }

    public static boolean getBoolean(String str, boolean fallback) {
        return getPreferences().getBoolean(str, fallback);
    }

    public static void setBoolean(String key, boolean valve) {
        // commit writes on the calling thread before returning.
        getPreferences().edit().putBoolean(key, valve).commit();
    }

    public static String getString(String str) {
        return getPreferences().getString(str, null);
    }

    public static String getString(String str, String fallback) {
        return getPreferences().getString(str, fallback);
    }

    public static void setString(String key, String text) {
        getPreferences().edit().putString(key, text).commit();
    }

    public static void setLong(String key, Long text) {
        getPreferences().edit().putLong(key, text).commit();
    }

    /**
     * A missing key reads as 0 here, while getInt uses -1, getBoolean false and getString null.
     */
    public static Long getLong(String str) {
        return getPreferences().getLong(str, 0);
    }

    public static void setInt(String key, int text) {
        getPreferences().edit().putInt(key, text).commit();
    }

    public static int getInt(String str) {
        return getPreferences().getInt(str, -1);
    }

    public static void delString(String str) {
        getPreferences().edit().remove(str).commit();
    }



    public static void clear(Context context) {
        // MODE_PRIVATE equals the 0 passed in install, so this clears the same pp_shop file even
        // if install never ran.
        SharedPreferences.Editor editor = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    public static void delLogoutString() {

    }

    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the helper class is first loaded.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            // Null when Editor has no apply method, which makes apply fall back to commit.
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when no apply method was found or invoking it threw; commit then saves
            // synchronously.
            editor.commit();
        }
    }
}
