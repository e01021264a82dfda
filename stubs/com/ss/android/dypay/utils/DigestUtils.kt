// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.utils.DigestUtils: MD5 of a string as
// lowercase hex (request signs).
package com.ss.android.dypay.utils

import java.security.MessageDigest

object DigestUtils {
    fun digest(text: String): String {
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
