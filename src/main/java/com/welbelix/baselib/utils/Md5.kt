package com.welbelix.baselib.utils

import java.security.MessageDigest

/**
 * MD5 digests.
 */
object Md5 {
    /**
     * 32 lowercase hex characters of the UTF-8 bytes' MD5.
     */
    fun digest32(text: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(32)
        for (b in bytes) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
