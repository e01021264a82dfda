/*
 * Keeps open-platform events in a local SQLite database and reads them back as JSON for upload.
 * Each BaseEvent in `events` supplies a table name, a create statement and cursor parsing, and the
 * lazily opened helper creates one table for each of them. `queryEventsByPriority` reads rows in
 * ascending `_id` order and turns each one into a pair of JSON objects. After a send attempt,
 * `handleSendResult` deletes the pack row on success, or on failure raises its fail count until
 * the configured limit and then deletes it.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.bytedance.dlsdk.open.aweme.utils.LogUtils
import org.json.JSONObject
import kotlin.math.max

class OpenEventDbStore(context: Context, private val appId: String, private val dbName: String, private val config: OpenTrackerConfig) {
    /**
     * Created on first `getDbHelper` call; SYNCHRONIZED means concurrent first calls share one
     * helper instance.
     */
    private val dbHelperLazy: Lazy<OpenEventDbHelper>
    /**
     * Each entry gets its own table in `onCreate` and is dropped in `onUpgrade`, so a type added
     * here only gains a table when the database is first created or its version changes.
     */
    private val events = ArrayList<BaseEvent>()
    private val priorityEvents = ArrayList<BaseEvent>()

    init {
        // One instance is shared by both lists, so it is the same object whose cursor state is
        // read in either role.
        val eventDefault = DefaultEvent("", "")
        dbHelperLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OpenEventDbHelper(context, dbName, null, 1)
        }
        events.add(eventDefault)
        events.add(PackEvent())
        priorityEvents.add(eventDefault)
    }

    /**
     * Always uses the writable database; any exception is logged and swallowed, so callers get no
     * signal that the update or delete did not happen.
     */
    fun handleSendResult(packEvent: PackEvent, success: Boolean) {
        var db: SQLiteDatabase? = null
        try {
            db = getDbHelper().writableDatabase
            if (success) {
                if (db.delete(
                        packEvent.tableName(),
                        "_id = ?", arrayOf(packEvent.id.toString())
                    ) < 0
                ) {
                    LogUtils.e("OpenEventDBStore", "delete data failed")
                }
            } else {
                // Counts are 1-based: with deleteEventFailCount = 3, failures 1 and 2 store the
                // count and failure 3 deletes the row.
                packEvent.failCount += 1
                val maxFailCount =
                    max(config.deleteEventFailCount, 1)
                if (packEvent.failCount < maxFailCount) {
                    // The id and count are numbers taken from the event, so they are written
                    // straight into the statement.
                    val sql = "UPDATE ${packEvent.tableName()} SET fail_count=${packEvent.failCount} WHERE _id=${packEvent.id}"
                    db.execSQL(sql)
                } else {
                    LogUtils.e(
                        "OpenEventDBStore",
                        "delete packEvent because fail too much. dbId=${packEvent.id}"
                    )
                    if (db.delete(
                            packEvent.tableName(),
                            "_id = ?", arrayOf(packEvent.id.toString())
                        ) < 0
                    ) {
                        LogUtils.e("OpenEventDBStore", "delete data failed")
                    }
                }
            }
        } catch (th: Throwable) {
            LogUtils.e("OpenEventDBStore", "handleSendPackEvent failed", th)
        } finally {
            // Only ends a transaction if one is open on this connection.
            db?.endTransactionSafely()
        }
  }

    data class QueryEventData(
        val originJson: JSONObject,
        val uploadJson: JSONObject,
    )

    data class QueryEventResult(
        val eventList: List<QueryEventData>,
        val maxId: Long
    )

    /**
     * 根据优先级查询数据库，然后构建 Upload 数据
    @param event 事件的处理策略对象
    @param maxCount 一次上报的最大条数
    @param beforeId 使用该参数控制查询的范围
     **/
    fun queryEventsByPriority(
        db: SQLiteDatabase,
        event: BaseEvent,
        maxCount: Int,
        maxLoopCount: Int,
        beforeId: Long?
    ): QueryEventResult {
        val dbEventList = ArrayList<QueryEventData>()
        var maxDbId = 0L
        var cursor: Cursor? = null
        try {
            var count = 0
            var query: String
            // A negative beforeId is treated like null: the query then has no `_id` filter.
            if (beforeId != null && beforeId >= 0) {
                // Takes at most maxLoopCount rows with `_id` up to and including beforeId, oldest
                // first.
                query = "SELECT * FROM ${event.tableName()} WHERE _id <=  ${beforeId}  ORDER BY _id LIMIT $maxLoopCount"
            } else {
                query = buildSelectQuery(event.tableName(), maxLoopCount)
            }
            cursor = db.rawQuery(query, null)
            // The limit is checked before count is raised, so up to maxCount + 1 rows are read;
            // with maxCount = 2, counts 0, 1 and 2 all pass.
            while (cursor.moveToNext() && count <= maxCount) {
                // The same event object is refilled for every row, so its JSON has to be built
                // before the cursor moves on.
                event.readCursor(cursor)
                var eventJson: JSONObject? = null
                var packJson: JSONObject? = null
                // A failure here is not caught locally: it ends the loop, and the rows collected
                // so far are still returned.
                eventJson = event.buildEventJson()
                try {
                    packJson = event.buildPackJson()
                } catch (th: Throwable) {
                    LogUtils.e("BaseEvent", "write pack failed", th)
                    // A row whose pack JSON fails is still returned, with an empty upload object.
                    packJson = JSONObject()
                }
                dbEventList.add(QueryEventData(eventJson, packJson))
                // maxDbId starts at 0, so an empty result reports 0.
                event.id.let {
                    if (it > maxDbId) {
                        maxDbId = it
                    }
                }
                count++
            }
        } catch (th: Throwable) {
            LogUtils.e("OpenEventDBStore", "queryEventByPriority failed", th)
        } finally {
            cursor?.close()
        }
        return QueryEventResult(dbEventList, maxDbId)
    }

    fun getDbHelper() = dbHelperLazy.value

    private fun buildSelectQuery(
        tableName: String,
        limit: Int
    ) = "SELECT * FROM ${tableName} ORDER BY _id LIMIT $limit"

    /**
     * Null-tolerant and swallows errors, so it can run in any `finally` block, even when no
     * transaction was started.
     */
    fun SQLiteDatabase?.endTransactionSafely() {
        this ?: return
        try {
            if (this.isOpen) {
                if (this.inTransaction()) {
                    this.endTransaction()
                }
            }
        } catch (th: Throwable) {
            LogUtils.e("OpenEventDBHelper", "end transaction failed", th)
        }
    }

    inner class OpenEventDbHelper(
        context: Context, name: String,
        factory: SQLiteDatabase.CursorFactory?,
        version: Int
    ) : SQLiteOpenHelper(context, name, factory, version) {

        /**
         * If any create statement throws, the transaction is never marked successful and ending it
         * rolls back every table.
         */
        override fun onCreate(db: SQLiteDatabase?) {
            try {
                db?.beginTransaction()
                for (event in events) {
                    db?.execSQL(event.createTableSql())
                }
                db?.setTransactionSuccessful()
            } catch (th: Throwable) {
                LogUtils.e("OpenEventDBHelper", "onCreate error", th)
            } finally {
                db?.endTransactionSafely()
            }
        }

        /**
         * Drops the table of every registered event, discarding stored rows, then recreates them
         * through `onCreate`.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            try {
                db!!.beginTransaction()
                for (event in events) {
                    db.execSQL("DROP TABLE IF EXISTS ${event.tableName()}")
                }
                db.setTransactionSuccessful()
            } catch (th: Throwable) {
                LogUtils.e("OpenEventDBHelper", "upgrade db failed", th)
            } finally {
                db?.endTransactionSafely()
            }
            onCreate(db)
        }

        /**
         * A downgrade is handled the same way as an upgrade: the tables are dropped and rebuilt.
         */
        override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            onUpgrade(db, oldVersion, newVersion)
        }
    }
}
