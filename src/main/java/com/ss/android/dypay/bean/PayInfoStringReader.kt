/*
 * Reads values from a JSON object; optString gives an empty string for missing keys and converts
 * non-string values to text.
 */
package com.ss.android.dypay.bean

import org.json.JSONObject

internal class PayInfoStringReader(private val payInfo: JSONObject): (String) -> String {

    override fun invoke(key: String): String = payInfo.optString(key)

}
