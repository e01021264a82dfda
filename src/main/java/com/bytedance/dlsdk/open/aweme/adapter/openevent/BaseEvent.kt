/*
 * Holds the fields every tracked event shares (an id, an app id, a creation time and a row id) and
 * maps them to JSON and to SQLite columns. DefaultEvent names its table and extends getColumns,
 * writeValues, writeJson and readFromCursor by calling super first, so the shared columns come
 * first in the positional order that readFromCursor relies on.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent

import android.content.ContentValues
import android.database.Cursor
import android.os.SystemClock
import com.bytedance.dlsdk.open.aweme.utils.LogUtils
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONException
import org.json.JSONObject

abstract class BaseEvent : Cloneable {

    /**
     * Each new instance, clone or assignEventId call takes the next value from one process-wide
     * counter.
     */
    var eventId = idSeed.value.incrementAndGet()

    var appId: String? = null
    var rowId: Long = 0
    var localTimeMs = System.currentTimeMillis()

    public override fun clone(): Any {
        val cloneObject = try {
             super.clone() as? BaseEvent
        } catch (e: Throwable) {
            LogUtils.e("BaseEvent", "Clone data failed", e)
            null
        }
        // A clone gets a fresh id rather than keeping the original's eventId.
        cloneObject?.eventId = idSeed.value.incrementAndGet()
        return cloneObject ?: Any()
    }

    fun assignEventId() {
        eventId = idSeed.value.incrementAndGet()
    }

    fun buildPackJson(): JSONObject {
        var pack = JSONObject()
        try {
            pack = writeJson(pack)
        } catch (e: Throwable) {
            LogUtils.e("BaseEvent", "write pack failed", e)
        }
        return pack
    }

    @Throws(JSONException::class)
    abstract fun toJson(): JSONObject

    open fun readFromCursor(cursor: Cursor): Int {
        var cs = 0
        rowId = cursor.getLong(cs++)
        localTimeMs = cursor.getLong(cs++)
        appId = cursor.getString(cs++)
        // A null, empty or non-numeric stored id leaves the id assigned at construction in place.
        val eventIdCur = cursor.getString(cs++)
        if (eventIdCur?.isNotEmpty() == true) {
            try {
                eventId = eventIdCur.toLong()
            } catch (e: Throwable) {
            }
        }
        return cs
    }

    open fun getColumns(): MutableList<String> {
        return mutableListOf("_id", "integer primary key autoincrement",
                "local_time_ms", "integer",
                "_app_id", "varchar",
                "_local_event_id", "varchar"
        )
    }

    /**
     * eventId goes in as a number here, but writeValues stores it as a string for the varchar
     * column; priority is 0 at this level.
     */
    @Throws(JSONException::class)
    open fun writeJson(data: JSONObject): JSONObject {
        data.put("_local_event_id", eventId)
        data.put("local_time_ms", localTimeMs)
        data.put("_app_id", appId)
        data.put("priority", 0)
        return data
    }

    open fun writeValues(cv: ContentValues) {
        cv.put("local_time_ms", localTimeMs)
        cv.put("_app_id", appId)
        cv.put("_local_event_id", eventId.toString())
    }

    fun createTableSql(): String {
        val columns = getColumns()
        val sb = StringBuilder(128)
        sb.append("create table if not exists ").append(getTableName()).append("(")
        var i = 0
        // columns is a flat list of name/type pairs, so its length must be even; the comma after
        // the last pair is removed below.
        while (i < columns.size) {
            sb.append(columns[i]).append(" ").append(columns[i + 1]).append(",")
            i += 2
        }
        sb.delete(sb.length - 1, sb.length)
        sb.append(")")
        return sb.toString()
    }

    abstract fun getTableName(): String

    companion object BaseEventCompanion {
        private val idSeed = lazy {
            // Seed: whole seconds since boot times 100, plus a random 0..98, times 100,000; e.g.
            // 5,000 ms since boot gives 500, plus 42 gives 542, then 54,200,000.
            val initValue = (SystemClock.elapsedRealtime() / 1000) * 100
            val r = SecureRandom()
            AtomicLong((initValue + r.nextInt(99)) * 100 * 1000)
        }
    }
}
