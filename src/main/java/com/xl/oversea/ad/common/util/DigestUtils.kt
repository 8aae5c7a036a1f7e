package com.xl.oversea.ad.common.util

import java.security.MessageDigest

/**
 * Digests of the ad texts (the material id of an ad is the md5 of its title and description).
 */
object DigestUtils {

    /**
     * Lower-case hex md5 of the UTF-8 text; null for a null text.
     */
    @JvmStatic
    fun md5(text: String?): String? {
        if (text == null) {
            return null
        }
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
