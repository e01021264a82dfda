// Stands in for the vendor's Douyin pay SDK class com.ss.android.dypay.utils.RomUtils: the ROM's display
// version for reports.
package com.ss.android.dypay.utils

import android.os.Build

object RomUtils {
    fun romVersion(): String = Build.DISPLAY ?: ""
}
