/*
 * Reports and clears the app's internal and external cache directories: getTotalCacheSize sums the
 * file lengths of both trees and formats the total, and clearAllCache deletes what each directory
 * contains while keeping the directories themselves.
 */
package com.welbelix.baselib.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal

/**
 * Size and clearing of the app's caches (internal and external cache dirs).
 */
object CleanMessageUtil {
    fun getTotalCacheSize(context: Context): String {
        var size = folderSize(context.cacheDir)
        size += folderSize(context.externalCacheDir)
        return formatSize(size.toDouble())
    }

    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    private fun folderSize(dir: File?): Long {
        // externalCacheDir can be null when external storage is unavailable, so a missing
        // directory counts as 0.
        if (dir == null || !dir.exists()) return 0
        return dir.walkTopDown().filter { it.isFile }.map { it.length() }.sum()
    }

    private fun deleteContents(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun formatSize(size: Double): String {
        val kb = size / 1024
        // Below 1024 bytes the result is "0K"; e.g. 1536 bytes gives kb 1.5 and "1.50KB", and
        // 3145728 bytes gives mb 3 and "3.00MB".
        if (kb < 1) return "0K"
        val mb = kb / 1024
        if (mb < 1) return BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        val gb = mb / 1024
        if (gb < 1) return BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        return BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
    }
}
