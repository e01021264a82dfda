/*
 * Stores a named event with an optional params string in the common_event table, adding event and
 * params columns after the base columns.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONException
import org.json.JSONObject

class DefaultEvent(var eventName: String, var params: String?) : BaseEvent() {

    override fun getTableName(): String {
        return "common_event"
    }

    override fun getColumns(): MutableList<String> {
        val columns = super.getColumns()
        columns.add("event")
        columns.add("varchar")
        columns.add("params")
        columns.add("varchar")
        return columns
    }

    @Throws(JSONException::class)
    override fun writeJson(data: JSONObject): JSONObject {
        super.writeJson(data)
        data.put("event", eventName)
        data.put("params", params)
        return data
    }

    override fun writeValues(cv: ContentValues) {
        super.writeValues(cv)
        cv.put("event", eventName)
        cv.put("params", params)
    }

    /**
     * The upload form uses the event_name, event_params and event_time keys, unlike the column
     * names used by writeJson and writeValues.
     */
    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val row = JSONObject()
        row.put("event_name", eventName)
        row.put("event_params", params)
        row.put("event_time", localTimeMs)
        return row
    }

    /**
     * Continues at the index the base returned (4), reads event at 4 and params at 5, and returns
     * 6.
     */
    override fun readFromCursor(cursor: Cursor): Int {
        var cs = super.readFromCursor(cursor)
        eventName = cursor.getString(cs++)
        params = cursor.getString(cs++)
        return cs++
    }
}
