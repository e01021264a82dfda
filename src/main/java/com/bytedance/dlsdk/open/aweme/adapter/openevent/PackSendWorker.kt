/*
 * Moves buffered events from common_event into upload packs and sends those packs to the server.
 * Each shouldRetry run, serialized by @Synchronized, first records each priority table's current
 * MAX(_id). It then loops: it queries up to packContainEventMaxCount events, writes them as one
 * open_pack_event row and deletes the packed common_event rows in the same transaction, stopping
 * once no common_event events come back. Next it reads up to queryPackEventCount stored packs and
 * submits a PackSendTask for each pack not already in flight. Each task posts its pack and reports
 * through PackSendCallback, which clears the in-flight mark and passes the result to
 * dbStore.handleSendResult.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Build
import com.bytedance.dlsdk.open.aweme.commonbase.net.OpenNetworkManager
import com.bytedance.dlsdk.open.aweme.commonbase.net.mime.JsonRequestBody
import com.bytedance.dlsdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.dlsdk.open.aweme.core.net.OpenHostResponse
import com.bytedance.dlsdk.open.aweme.utils.LogUtils
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

internal class PackSendWorker(val engine: OpenTrackEngine, val workerName: String) : com.bytedance.dlsdk.open.aweme.adapter.openevent.BackoffStrategy() {

    /**
     * Holds the rowIds of packs whose PackSendTask has been submitted but not yet called back, so
     * a later run does not submit the same pack twice.
     */
    val sendingPacks = ConcurrentHashMap<Long, Int>()
    /**
     * Read by getBaseInterval, which falls back to the configured interval when this value lies
     * outside the min/max bounds.
     */
    var baseTime = engine.currentConfig.sendWorkerIntervalMills
    /**
     * Holds the rowIds of packs whose upload succeeded, written by PackSendCallback.onSuccess.
     */
    val sentPacks = ConcurrentHashMap<Long, Int>()

    @Synchronized
    override fun shouldRetry(from: String): Boolean {
        com.bytedance.dlsdk.open.aweme.utils.LogUtils.i("SendWorker", "run from $from")
        val dbStore = engine.dbStore.value
        val config = engine.config2

        val maxPackEventCount = config.packContainEventMaxCount
        // Filled before packing starts, so rows inserted while this run packs have ids above their
        // table's checkpoint, which is passed to each queryEventsByPriority call.
        val checkpoints = HashMap<String, Long>()
        // 记录每张事件表当前的最大id
        var database: SQLiteDatabase? = null
        try {
            val db = dbStore.dbHelper.readableDatabase
            database = db
            dbStore.priorityEvents.forEach {
                var cursor: Cursor? = null
                try {
                    cursor = db.rawQuery("SELECT  MAX(_id) FROM ${it.getTableName()}", null)
                    if (cursor.moveToNext()) {
                        // Only set when the query yields a row; a table whose query throws gets no
                        // checkpoint and is queried with null.
                        checkpoints[it.getTableName()] = cursor.getLong(0)
                    }
                } catch (e: Throwable) {
                    LogUtils.e("OpenEventDBStore", "queryEventByPriority failed", e)
                } finally {
                    cursor?.close()
                }
            }
        } catch (e: Throwable) {
            LogUtils.e("OpenEventDBStore", "packData failed", e)
        } finally {
            dbStore.endTransactionSafely(database)
        }

        // Each pass builds and stores at most one pack; the loop exits only through the breaks
        // below.
        do {
            val packEventsMap = HashMap<String, com.bytedance.dlsdk.open.aweme.adapter.openevent.OpenEventDbStore.QueryEventResult>(dbStore.priorityEvents.size)
            // 按优先级依次查询事件，总数不超过上限
            var readableDatabase: SQLiteDatabase? = null
            try {
                val db = dbStore.dbHelper.readableDatabase
                readableDatabase = db
                // The budget is shared across tables: e.g. with a maximum of 200, 150 events from
                // the first table leave 50, and once leftCount reaches 0 no further table is
                // queried.
                var leftCount = maxPackEventCount
                for (i in 0 until dbStore.priorityEvents.size) {
                    if (leftCount <= 0) {
                        //  如果已经达到设定值，不再继续
                        break
                    }
                    val event = dbStore.priorityEvents[i]
                    // takeIf turns a negative checkpoint into null.
                    val result = dbStore.queryEventsByPriority(db, event, maxPackEventCount, leftCount, checkpoints[event.getTableName()]?.takeIf { x -> x >= 0 })
                    packEventsMap[event.getTableName()] = result
                    leftCount -= result.eventList.size
                }
            } catch (e: Throwable) {
                LogUtils.e("OpenEventDBStore", "packData failed", e)
            } finally {
                dbStore.endTransactionSafely(readableDatabase)
            }
            // A missing common_event result counts as empty, so a failed query that stored no
            // results also ends the loop.
            if (packEventsMap["common_event"]?.eventList.isNullOrEmpty()) {
                // 没有待打包的事件
                break
            }

            // Only the common_event result goes into the pack; events returned for other priority
            // tables still use up leftCount but are not added here.
            val packEvent = com.bytedance.dlsdk.open.aweme.adapter.openevent.PackEvent()

            //构建pack事件
            val common = packEventsMap["common_event"] ?: break
            packEvent.localTimeMs = System.currentTimeMillis()
            packEvent.appId = dbStore.appId
            packEvent.eventCount = common.eventList.size
            // createTimeMs carries common.maxId, which the DELETE below uses as its bound.
            packEvent.createTimeMs = common.maxId
            packEvent.dataJson = JSONArray()
            packEvent.uploadData = JSONArray()
            // dataJson keeps each event's originJson and uploadData keeps its uploadJson;
            // PackSendTask posts only uploadData.
            common.eventList.forEach {
                packEvent.dataJson?.put(it.originJson)
                packEvent.uploadData?.put(it.uploadJson)
            }

            // 将构建的pack事件插入数据库
            var writableDatabase: SQLiteDatabase? = null
            try {
                val db = dbStore.dbHelper.writableDatabase
                writableDatabase = db
                // The insert and the delete share one transaction; a negative rowId throws before
                // the delete and before setTransactionSuccessful, so the transaction is never
                // marked successful and the events stay for a later pass.
                db.beginTransaction()
                val cv = ContentValues()
                packEvent.writeValues(cv)
                // 插入pack事件
                packEvent.rowId = db.insert("open_pack_event", null, cv)
                if (packEvent.rowId < 0) {
                    com.bytedance.dlsdk.open.aweme.utils.LogUtils.e("OpenEventDBStore", "insertPackEvent fail")
                    throw SQLiteException("insertPackEvent fail")
                }
                // 删除事件
                val sql = "DELETE FROM common_event WHERE _id<=${packEvent.createTimeMs}"
                db.execSQL(sql)
                com.bytedance.dlsdk.open.aweme.utils.LogUtils.debugIn("OpenEventDBStore", "deleteEventSQL maxCommonEventId=${packEvent.createTimeMs} count=${packEvent.eventCount}")
                // 提交事务
                db.setTransactionSuccessful()
                // The to_pack report happens after the transaction is marked successful but before
                // endTransactionSafely ends it.
                TrackerEventHub.instance.report("to_pack", packEvent)
            } catch (e: Throwable) {
                LogUtils.e("OpenEventDBStore", "savePackAndDeleteEvent failed", e)
            } finally {
                dbStore.endTransactionSafely(writableDatabase)
            }
        } while (true)
        // 查询pack事件
        if (!com.bytedance.dlsdk.open.aweme.utils.NetUtils.isNetworkAvailable(engine.context)) {
            com.bytedance.dlsdk.open.aweme.utils.LogUtils.i("SendWorker", "sendPackEvent network not available")
            return false
        }
        val needSendCount = config.queryPackEventCount
        val packEventList = mutableListOf<com.bytedance.dlsdk.open.aweme.adapter.openevent.PackEvent>()
        // 查询待发送的packEvent包
        var db: SQLiteDatabase? = null
        var cursor: Cursor? = null
        try {
            db = dbStore.dbHelper.readableDatabase
            cursor = db.rawQuery(dbStore.buildSelectQuery("open_pack_event", needSendCount), null)
            while (cursor.moveToNext()) {
                val item = com.bytedance.dlsdk.open.aweme.adapter.openevent.PackEvent()
                item.readFromCursor(cursor)
                packEventList.add(item)
            }
        } catch (e: Throwable) {
            LogUtils.e("OpenEventDBStore", "queryPackEventList failed", e)
        } finally {
            cursor?.close()
            dbStore.endTransactionSafely(db)
        }

        // Returns true whenever stored packs exist, even if all of them are already in
        // sendingPacks and nothing new is submitted.
        if (packEventList.isEmpty()) {
            return false
        }
        packEventList.forEach {
            if (sendingPacks.containsKey(it.rowId)) {
                return@forEach
            }
            // The pack is marked before submission so a later run skips this rowId; the callback
            // removes the mark on success or failure.
            sendingPacks[it.rowId] = 0
            com.bytedance.dlsdk.open.aweme.utils.ThreadUtils.summit(com.bytedance.dlsdk.open.aweme.adapter.openevent.PackSendWorker.PackSendTask(this, it, from, dbStore))
        }
        return true
    }

    override fun getRetryIntervals(): LongArray {
        // A single retry interval, read from config2 on every call.
        return longArrayOf(engine.config2.sendWorkerRetryIntervalMills)
    }

    override fun getName(): String {
        return workerName
    }

    override fun isExempt(): Boolean {
        // Exempt exactly when the tracker has not started.
        return !engine.tracker.isStart
    }

    override fun getBaseInterval(): Long {
        val time = baseTime
        // e.g. with bounds of 1,000 and 60,000 ms, a baseTime of 500 returns
        // sendWorkerIntervalMills, while 30,000 returns 30,000.
        return if (engine.config2.sendWorkerMinIntervalMills > time || engine.config2.sendWorkerMaxIntervalMills < time) {
            engine.config2.sendWorkerIntervalMills
        } else {
            baseTime
        }
    }

    /**
     * Uploads one pack on a ThreadUtils thread and reports exactly one onSuccess or onFailure per
     * run.
     */
    internal class PackSendTask(private val worker: PackSendWorker, private val pack: PackEvent, private val from: String, private val dbStore: OpenEventDbStore) : Runnable {

        override fun run() {
            var errMsg = ""
            val callback: SendCallback = PackSendCallback(this)
            val uploadEvents = pack.uploadData
            var code = -1
            // A null or empty uploadData skips the request and fails with code -1 and the message
            // "uploadEvents is empty".
            if (uploadEvents != null && uploadEvents.length() != 0) {
                var response: OpenHostResponse? = null
                try {
                    val params = JSONObject()
                    params.put("user_unique_id", worker.engine.tracker.userUniqueId.value)
                    params.put("device_model", Build.MODEL)
                    params.put("os_version", Build.VERSION.RELEASE)
                    params.put("app_id", worker.engine.tracker.getAppId())
                    params.put("app_name", "")
                    params.put("events", pack.uploadData)
                    val request = OpenHostRequest.Builder("https://open.douyin.com/api/douyin/v1/client_event/upload_event/")
                            .post(JsonRequestBody(params)).addHostCommonParams(true).build()
                    // Any exception while building or executing the request leaves response null,
                    // which ends in onFailure with code -1 and an empty message.
                    response = OpenNetworkManager.with(worker.engine.context).execute(request)
                } catch (e: Exception) {
                }
                // HTTP success is not enough on its own: the JSON status_code must be 0. A missing
                // code reads as -1, and a null body gives a null statusCode that is reported as -1
                // with an empty message.
                if (response != null && response.isSuccessful()) {
                    val body = response.body?.jsonBody()
                    val statusCode = body?.optInt("status_code", -1)
                    val statusMsg = body?.optString("status_message")
                    if (statusCode != 0) {
                        LogUtils.e("SendWorker", "sendPackEvent fail. statusCode=$statusCode statusMsg=$statusMsg")
                        callback.onFailure(statusCode ?: -1, statusMsg ?: "")
                        return
                    }
                    callback.onSuccess()
                    return
                }
                LogUtils.e("SendWorker", "sendPackEvent fail", response?.throwable)
                if (response != null) {
                    // For an unsuccessful response, the HTTP code and message replace the
                    // defaults.
                    code = response.code
                    val message = response.message
                    if (message != null) {
                        errMsg = message
                    }
                }
            } else {
                errMsg = "uploadEvents is empty"
            }
            callback.onFailure(code, errMsg)
        }

        /**
         * Both outcomes first drop the pack from sendingPacks, so a failed pack can be submitted
         * again by a later shouldRetry run if its row is still stored.
         */
        class PackSendCallback(private val task: PackSendTask) : SendCallback {

            override fun onSuccess() {
                task.worker.sendingPacks.remove(task.pack.rowId)
                task.worker.sentPacks[task.pack.rowId] = 0
                com.bytedance.dlsdk.open.aweme.utils.LogUtils.i("SendWorker", "sendPackEvent=${task.pack.rowId}  success. packEvent=${task.pack}")
                // handleSendResult receives true or false and decides what happens to the stored
                // pack row.
                task.dbStore.handleSendResult(task.pack, true)
                TrackerEventHub.instance.report("send_success", task.pack)
            }

            override fun onFailure(code: Int, errMsg: String) {
                task.worker.sendingPacks.remove(task.pack.rowId)
                com.bytedance.dlsdk.open.aweme.utils.LogUtils.i("SendWorker", "sendPackEvent=${task.pack.rowId} fail. packEvent=${task.pack}")
                task.dbStore.handleSendResult(task.pack, false)
                TrackerEventHub.instance.report("send_fail", task.pack)
            }
        }
    }

    /**
     * Result hook for one pack upload; PackSendCallback is the implementation used by
     * PackSendTask.
     */
    interface SendCallback {

        fun onSuccess()

        fun onFailure(code: Int, errMsg: String)
    }
}
