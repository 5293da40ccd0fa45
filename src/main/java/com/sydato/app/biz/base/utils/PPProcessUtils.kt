/*
 * Returns the name of the running process. On Android P and newer it asks Application directly. On
 * older versions it reads /proc/self/cmdline and keeps the first NUL-terminated field.
 */
package com.sydato.app.biz.base.utils

import android.app.Application
import android.os.Build
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset

object PPProcessUtils {

    fun getCurrentProcessName(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else getProcessByLinuxCmdline()
    }

    private fun getProcessByLinuxCmdline(): String? {
        var reader: FileInputStream? = null

        var processName: String? = null
        try {
            reader = FileInputStream("/proc/self/cmdline")
            val buffer = ByteArray(256)
            var len = 0
            var b: Int
            // Reading stops at the first zero byte, at end of file (-1), or after 256 bytes. For
            // example "a.b:c\0…" yields "a.b:c", and longer names are cut short.
            while (reader.read().also { b = it } > 0 && len < buffer.size) {
                buffer[len++] = b.toByte()
            }
            if (len > 0) {
                processName = String(buffer, 0, len, Charset.forName("UTF-8"))
            }
        } catch (ignored: Throwable) {
        } finally {
            try {
                if (reader == null) {
                    return null
                }
                reader.close()
            } catch (ignored: IOException) {
            }
        }

        return processName
    }
}
