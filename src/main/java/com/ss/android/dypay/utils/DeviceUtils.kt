package com.ss.android.dypay.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import java.util.Locale

/**
 * Reflects on system properties and build fingerprints to identify the device vendor
 * and ROM version.
 */
object DeviceUtils {

    var opVersion: String? = null
    var magicVersion: String? = null
    var honorFlag: Boolean = false
    var magicFlag: Boolean = false
    @JvmField
    var isMiui: Boolean = false
    @JvmField
    var miuiChecked: Boolean = false

    /**
     * Callers must pass lowercase; Build.BRAND is lowercased with Locale.ROOT before comparing. A
     * null argument matches only a null Build.BRAND.
     */
    fun isBrand(brand: String?): Boolean {
        return TextUtils.equals(brand, Build.BRAND?.lowercase(Locale.ROOT))
    }

    /**
     * Returns `true` when running on Honor Magic OS.
     * Stores the version string for [getMagicOsVersion].
     */
    fun isHonorMagic(): Boolean {
        if (!isBrand("honor")) {
            return false
        }
        // orEmpty turns a failed read into "", so after this call magicVersion is never null.
        // getMagicOsVersion only sees a value once this has run on an Honor device.
        magicVersion = getSystemProperty("ro.build.version.magic").orEmpty()
        return !TextUtils.isEmpty(magicVersion)
    }

    /**
     * Returns the OPPO/OnePlus ROM version string without its leading "V", or `null`
     * when no such version is reported.
     */
    fun getOpRomVersion(): String? {
        // opporom is tried first; oplusrom is read only when it is missing or empty.
        opVersion = getSystemProperty("ro.build.version.opporom").orEmpty()
        if (opVersion.isNullOrEmpty()) {
            opVersion = getSystemProperty("ro.build.version.oplusrom").orEmpty()
        }
        // The "V" is matched ignoring case, so "V13.1" or "v13.1" gives "13.1". Any value without
        // that prefix, including "", gives null.
        return opVersion?.takeIf { it.startsWith("V", true) }?.substring(1)
    }

    /**
     * Returns the screen [Point] (width x height) for the current [context].
     * Returns `Point(0, 0)` when the resources are unavailable.
     */
    fun getScreenSize(context: Context?): Point {
        if (context?.resources == null) {
            return Point(0, 0)
        }
        val displayMetrics = context.resources.displayMetrics
        return Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    /**
     * Returns the MagicOS version string (stripped of the "MagicOS_" prefix), or `null`
     * when not running on a Honor MagicOS device.
     */
    fun getMagicOsVersion(): String? {
        // substring(8) drops the eight characters of "MagicOS_", so "MagicOS_7.0" gives "7.0".
        return magicVersion?.takeIf { it.startsWith("MagicOS_", true) }?.substring(8)
    }

    /**
     * Reads a system property via reflection on [SystemProperties.get].
     * Returns `null` when the property is not available or reflection fails.
     */
    fun getSystemProperty(name: String): String? = try {
        // The lookup goes through reflection because the class is not in the public SDK. A null
        // result fails the String cast and, like any reflection error, yields null.
        val systemProperties = Class.forName("android.os.SystemProperties")
        val getMethod = systemProperties.getDeclaredMethod("get", String::class.java)
        getMethod.invoke(systemProperties, name) as String
    } catch (exception: Exception) {
        null
    }

    /**
     * Returns `true` when the build display name contains "Flyme" or the build user is "flyme".
     */
    fun isFlyme(): Boolean {
        val display = Build.DISPLAY
        // The display check is case-sensitive "Flyme"; the user check needs exactly "flyme".
        if (!TextUtils.isEmpty(display) && display.contains("Flyme")) {
            return true
        }
        return "flyme" == Build.USER
    }

    /**
     * Returns `true` when the lowercase [Build.MANUFACTURER] starts with [manufacturerNeed].
     */
    fun isManufacturer(manufacturerNeed: String): Boolean {
        // Without this guard an empty argument would match every manufacturer, because
        // startsWith("") is always true.
        if (!TextUtils.isEmpty(manufacturerNeed)) {
            val manufacturer = Build.MANUFACTURER?.lowercase(Locale.ROOT)
            // This is a prefix match, so "huawei" also matches any longer manufacturer name that
            // starts with it.
            if (manufacturer?.startsWith(manufacturerNeed) == true) {
                return true
            }
        }
        return false
    }

    /**
     * Returns `true` when the device reports as Huawei by manufacturer or brand.
     */
    fun isHuawei(): Boolean = isManufacturer("huawei") || isBrand("huawei")

    fun isVivo(): Boolean = isManufacturer("vivo") || isBrand("vivo")

    /**
     * Returns `true` when the device reports as OnePlus by manufacturer or brand.
     */
    fun isOnePlus(): Boolean = isManufacturer("oneplus") || isBrand("oneplus")

    /** MIUI reports its version name in ro.miui.ui.version.name, e.g. "V14". */
    fun miuiVersion(): String? = getSystemProperty("ro.miui.ui.version.name")?.takeIf { it.isNotEmpty() }

    fun isMiui(): Boolean = miuiVersion() != null

    /** ColorOS reports its version in ro.build.version.opporom. */
    fun colorOsVersion(): String? = getSystemProperty("ro.build.version.opporom")?.takeIf { it.isNotEmpty() }

    fun isColorOs(): Boolean = colorOsVersion() != null
}
