package com.sydato.app.bundle.obs.utils

import java.io.File
import kotlin.random.Random

object PPObsFileOperateUtils {

    fun needCompress(file: File, compressIgnoreBy: Int): Boolean {
        // compressIgnoreBy is in KB: shl 10 multiplies by 1024, so 200 means only files over
        // 204800 bytes qualify. Zero or negative disables compression.
        return file.exists() && file.isFile && compressIgnoreBy > 0 && file.length() > (compressIgnoreBy shl 10)
    }

    fun parseSuffix(file: File?): String? {
        file?.let {
            if (it.exists() || it.isFile) {
                return parseSuffix(it.path)
            }
        }
        return null
    }

    fun parseSuffix(filePath: String): String? {
        val start = filePath.lastIndexOf(".")
        val nameStart = filePath.lastIndexOf(File.separatorChar) + 1
        // start > nameStart keeps a leading-dot name, or a dot in a directory name, from counting
        // as a suffix. The suffix includes the dot, e.g. ".jpg".
        if (start > nameStart) {
            return filePath.substring(start, filePath.length)
        }
        return null
    }

    fun deleteFile(file: File?): Boolean {
        return file?.run {
            exists() && isFile && delete()
        } ?: false
    }

    fun createRandomFileName(file: File): String? {
        if (!file.isFile) {
            return null
        }
        val suffix = parseSuffix(file)
        // Current millis, then a random 0..31, then the suffix.
        return "${System.currentTimeMillis()}${Random.nextInt(32)}${suffix ?: ""}"
    }
}
