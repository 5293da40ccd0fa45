/*
 * Reads and writes single values in the private "FlutterSharedPreferences" file under a "flutter."
 * key prefix, the same file and prefix the Flutter shared_preferences plugin uses, so native and
 * Dart code share one store. Every method first needs PPContext.context. When it is null, the
 * setters and remove do nothing and the getters return their fallback.
 */
package com.sydato.app.biz.flutter

import android.content.Context
import com.sydato.app.lib.common.PPContext
import kotlin.jvm.JvmStatic

class FlutterSharedPreferences {

  companion object {

    /**
     * These key names are passed bare, because each method adds the prefix itself.
     */
    const val USER_INFO = "userInfo"
    const val NETWORK_TYPE = "networkType"

    private const val SHARED_PREFERENCES_NAME = "FlutterSharedPreferences"

    fun remove(key: String) {
      val context = PPContext.context ?: return
      val preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

      val editor = preferences.edit()
      // commit() writes synchronously and blocks the calling thread until the file is saved. Its
      // success result is ignored.
      editor.remove("flutter.${key}")
      editor.commit()
    }

    fun getString(key: String): String? {
      val context = PPContext.context ?: return null
      val preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
      return preferences.getString("flutter.${key}", null)
    }

    fun setString(key: String, value: String) {
      val context = PPContext.context ?: return
      val preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

      val editor = preferences.edit()
      editor.putString("flutter.${key}", value)
      editor.commit()
    }

    @JvmStatic
    fun getInt(key: String): Int? {
      // A missing context and an absent key both return -1, never null, so -1 means no value.
      val context = PPContext.context ?: return -1
      val preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

      return preferences.getInt("flutter.${key}", -1)
    }

    @JvmStatic
    fun setInt(key: String, value: Int) {
      val context = PPContext.context ?: return
      val preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

      val editor = preferences.edit()
      editor.putInt("flutter.${key}", value)
      editor.commit()
    }

    fun getBool(key: String): Boolean {
      // False stands both for no context and for an absent key.
      val context = PPContext.context ?: return false
      val preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
      return preferences.getBoolean("flutter.${key}", false)
    }

    @JvmStatic
    fun setBool(key: String, value: Boolean) {
      val context = PPContext.context ?: return
      val preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

      val editor = preferences.edit()
      editor.putBoolean("flutter.${key}", value)
      editor.commit()
    }
  }
}
