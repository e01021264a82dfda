/*
 * Reads values from the map, giving an empty string for absent keys.
 */
package com.ss.android.dypay.bean

internal class MapValueReader(private val map: Map<String, String>): (String) -> String {
    override fun invoke(key: String): String = map[key] ?: ""
}
