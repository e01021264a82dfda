/*
 * Maps one row of the `open_pack_event` table, a batch of events waiting for upload, to and from
 * SQLite and JSON. `getColumns` fixes the column order that `readCursor` reads by index, and
 * `writeValues` writes every column except `_id`, which SQLite assigns. `buildPackJson` puts the
 * stored upload array under `common_events`.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject

class PackEvent : BaseEvent() {
    var eventCount = 0; private set
    var failCount = 0
    var createTimeMs = 0L
    private var dataJson: JSONArray? = null
    private var uploadData: JSONArray? = null

    /**
     * Reads the six columns by position in `getColumns` order and returns 6, the next unread
     * index.
     */
    override fun readCursor(cursor: Cursor): Int {
        var startIndex = 0
        id = cursor.getLong(startIndex++)
        this.localTimeMs = cursor.getLong(startIndex++)
        val dataStr: String? = cursor.getString(startIndex++)
        val uploadDataStr = cursor.getString(startIndex++)
        this.eventCount = cursor.getInt(startIndex++)
        this.failCount = cursor.getInt(startIndex++)

        try {
            // If the text does not parse, the previous array is kept, because the field is not
            // cleared first.
            this.dataJson = JSONArray(dataStr)
        } catch (e: java.lang.Exception) {
        }
        try {
            this.uploadData = JSONArray(uploadDataStr)
        } catch (e: java.lang.Exception) {
        }

        return startIndex
    }

    override fun writeValues(cv: ContentValues) {
        cv.put("local_time_ms", localTimeMs)
        var dataJsonStr = ""
        try {
            // When the array is null, Kotlin's `toString` on a nullable gives "null", and that
            // text is stored.
            dataJsonStr = dataJson.toString()
        } catch (e: Exception) {
        }
        cv.put("data_json_string", dataJsonStr)

        var uploadDataStr = ""
        try {
            uploadDataStr = uploadData.toString()
        } catch (e: Exception) {
        }
        cv.put("upload_data", uploadDataStr)
        cv.put("event_count", eventCount)
        cv.put("fail_count", failCount)
    }

    override fun getColumns(): MutableList<String> {
        return mutableListOf(
            "_id", "integer primary key autoincrement",
            "local_time_ms", "integer",
            "data_json_string", "text",
            "upload_data", "text",
            "event_count", "integer",
            "fail_count", "integer"
        )
    }

    override fun fillJson(data: JSONObject): JSONObject {
        super.fillJson(data)
        // Added on top of the fields written by the base class.
        data.put("event_count", eventCount)
        data.put("fail_count", failCount)
        data.put("data_json_string", dataJson)
        data.put("upload_data", uploadData)
        return data
    }

    override fun tableName(): String {
        return "open_pack_event"
    }

    override fun buildPackJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("common_events", uploadData)
        return jsonObject
    }

    override fun toString(): String {
        return "${super.toString()} PackEvent{" +
                "eventCount=" + eventCount +
                ", failCount=" + failCount +
                '}'
    }
}
