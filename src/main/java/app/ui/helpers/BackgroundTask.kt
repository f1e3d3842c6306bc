/*
 * Implements several unrelated callbacks in one class, and the kind value decides what apply and
 * create do. The slots target, argument and state hold different objects for each kind, so every
 * entry point casts them to the types it needs, and an instance built for another use fails with a
 * ClassCastException. On the storage path, execute runs a kind-2 instance inside the event store's
 * transaction to write one event, then schedules its destination. Kind 3 turns a cursor of stored
 * events back into StoredEvent objects, and the remaining apply kinds build a metrics report.
 * create builds catalog or review fragments, onStateChanged updates a filter row, and then
 * persists and announces a refreshed token.
 */
package app.ui.helpers

import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Base64
import catalog.CatalogFragment
import com.Kifork
import com.google.firebase.messaging.FirebaseMessaging
import common.BroadcastProcessor
import common.MetricsReportBuilder
import common.TokenRecord
import delegates.DelegateViewHolder
import encodings.PayloadEncoding
import events.EventBuilder
import events.EventDestination
import events.EventRecord
import events.PayloadData
import catalog.model.FilterItem
import filters.FilterListItem
import app.ui.actions2.StateChangedListener
import logging.LogHelper
import metrics.DropReason
import metrics.DroppedEventCount
import metrics.GlobalStats
import metrics.MetricsReport
import metrics.MetricsWindow
import metrics.SourceMetrics
import metrics.StorageUsage
import models.ReviewType
import navigation.FragmentCreator
import persistence.EventStore
import persistence.MetricsWindowReader
import persistence.StoreConfig
import persistence.StoreFunction
import persistence.StoredEvent
import priority.PriorityCodes
import reviews.ReviewFragment
import ru.zenvavo.client.model.media.Media
import scheduling.Scheduler
import synchronization.GuardedSection
import tasks.PendingTask
import tasks.TaskContinuation
import taskutil.TaskHelpers
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap

// The kind selects which of the implemented callbacks this instance serves.
class BackgroundTask(
    val target: Any?,
    val argument: Any?,
    val state: Any?,
    val kind: Int
) : StateChangedListener, StoreFunction, GuardedSection, TaskContinuation, FragmentCreator {

    /**
     * Reorders its parameters into the slots that then reads: the messaging instance goes to
     * target, the record to argument and the string to state. The string later forms part of the
     * preferences key.
     */
    constructor(dialog: FirebaseMessaging, explanation: String, callback: TokenRecord?) : this(
        dialog,
        callback,
        explanation,
        5
    )

    /**
     * Moves the parameters into different slots for create kind 6: the first parameter goes to
     * state and ends up under "slug", the second goes to target and ends up under "source", and
     * the third goes to argument and ends up under "name".
     */
    constructor(title: String, confirmLabel: String, cancelLabel: String) : this(
        confirmLabel,
        cancelLabel,
        title,
        6
    )

    /**
     * Kind 2 inserts one event and returns its row id, or -1L when storage is full. Kind 3 fills
     * the list held in argument from a cursor and returns null. Any other kind reads dropped-event
     * counts and returns a MetricsReport.
     */
    override fun apply(target: Any?): Any? {
        when (kind) {
            2 -> {
                val database = target as SQLiteDatabase
                val shelfAdapter = this.target as EventStore
                val pageCount = shelfAdapter.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong()
                // The database size in bytes is page_size times page_count. For example, 4096-byte
                // pages times 250 pages gives 1,024,000 bytes, which is then compared against the
                // configured limit.
                val shelfSize = shelfAdapter.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val includeContentDetails = shelfAdapter.config
                val payload = argument as EventRecord
                // When the limit is reached, nothing is inserted and one CACHE_FULL drop is
                // recorded for this transport. The caller gets -1L in place of a row id.
                if (shelfSize >= includeContentDetails.maxStorageSizeInBytes) {
                    shelfAdapter.recordLogEventDropped(1L, DropReason.CACHE_FULL, payload.transportName)
                    return -1L
                }
                val requestSession = state as EventDestination
                // Reuses an existing transport context row for the destination if there is one.
                // Otherwise it inserts a new row and takes the row id returned by insert as the
                // context id.
                val logEventJson = EventStore.getTransportContextId(database, requestSession) ?: run {
                    val contentValues = ContentValues()
                    contentValues.put("backend_name", requestSession.backendName)
                    contentValues.put("priority", PriorityCodes.toInt(requestSession.priority))
                    contentValues.put("next_request_ms", 0)
                    val debugString = requestSession.extras
                    if (debugString != null) {
                        // Base64 flag 0 is the default encoding. Extras are stored only when
                        // present, so a null extras value leaves the column unset.
                        contentValues.put("extras", Base64.encodeToString(debugString, 0))
                    }
                    database.insert("transport_contexts", null, contentValues)
                }
                val debugBlob = payload.payload
                val responseBody = debugBlob.bytes
                val sizeBytes = responseBody.size
                val maxBlobSizeBytes = includeContentDetails.maxBlobByteSizePerRow
                // A payload exactly equal to maxBlobByteSizePerRow still counts as inline. Only
                // larger payloads go to event_payloads.
                val canFitInOneBlob = sizeBytes <= maxBlobSizeBytes
                val contextValues = ContentValues()
                contextValues.put("context_id", logEventJson)
                contextValues.put("transport_name", payload.transportName)
                contextValues.put("timestamp_ms", payload.eventMillis)
                contextValues.put("uptime_ms", payload.uptimeMillis)
                contextValues.put("payload_encoding", debugBlob.encoding.name)
                contextValues.put("code", payload.code)
                contextValues.put("num_attempts", 0)
                contextValues.put("inline", canFitInOneBlob)
                // A non-inline event row still gets an empty payload. Its real bytes are written
                // as chunks under the event id returned by this insert.
                contextValues.put("payload", if (canFitInOneBlob) responseBody else ByteArray(0))
                contextValues.put("product_id", payload.productId)
                contextValues.put("pseudonymous_id", payload.pseudonymousId)
                contextValues.put("experiment_ids_clear_blob", payload.experimentIdsClear)
                contextValues.put("experiment_ids_encrypted_blob", payload.experimentIdsEncrypted)
                val responseCode = database.insert("events", null, contextValues)
                if (!canFitInOneBlob) {
                    // Payloads too large for one row are split into numbered chunks.
                    val blockCount = Math.ceil(
                        responseBody.size.toDouble() / maxBlobSizeBytes
                    ).toInt()
                    // For a 2500-byte payload with a 1000-byte limit, blockCount is ceil(2.5) = 3.
                    // The chunks cover [0,1000), [1000,2000) and [2000,2500), with sequence_num 1,
                    // 2 and 3, so the last chunk is shorter.
                    for (blockIndex in 1..blockCount) {
                        val blockStart = (blockIndex - 1) * maxBlobSizeBytes
                        val blockEnd =
                            Math.min(blockIndex * maxBlobSizeBytes, responseBody.size)
                        val blockData = Arrays.copyOfRange(responseBody, blockStart, blockEnd)
                        val blockValues = ContentValues()
                        blockValues.put("event_id", responseCode)
                        blockValues.put("sequence_num", blockIndex)
                        blockValues.put("bytes", blockData)
                        database.insert("event_payloads", null, blockValues)
                    }
                }
                // Writes one event_metadata row per entry. Keys and values are cast to String, so
                // any other type raises a ClassCastException partway through the loop.
                for (mapEntry in Collections.unmodifiableMap(payload.metadata).entries) {
                    val metadataValues = ContentValues()
                    metadataValues.put("event_id", responseCode)
                    metadataValues.put("name", mapEntry.key as String)
                    metadataValues.put("value", mapEntry.value as String)
                    database.insert("event_metadata", null, metadataValues)
                }
                return responseCode
            }
            3 -> {
                target as Cursor
                val store = this.target as EventStore
                // Expects the column order used below: 0 id, 1 transport name, 2 event time, 3
                // uptime, 4 encoding, 5 inline bytes, 6 code, 7 inline flag, 8 product id, 9
                // pseudonymous id, and 10 and 11 experiment id blobs.
                while (target.moveToNext()) {
                    val id = target.getLong(0)
                    val pureUrl = target.getInt(7) != 0
                    val statusCodeText = EventBuilder()
                    statusCodeText.metadata = HashMap()
                    // A row with a null transport name stops the whole load with a
                    // NullPointerException. Events already added to the list stay there.
                    val mMimetype = target.getString(1) ?: throw NullPointerException(
                        "Null transportName"
                    )
                    statusCodeText.transportName = mMimetype
                    statusCodeText.eventMillis = target.getLong(2)
                    statusCodeText.uptimeMillis = target.getLong(3)
                    if (pureUrl) {
                        val inlineText = target.getString(4)
                        val encoding =
                            if (inlineText == null) EventStore.DEFAULT_ENCODING else PayloadEncoding(inlineText)
                        val inlineBlob = target.getBlob(5)
                        statusCodeText.payload = PayloadData(encoding, inlineBlob)
                    } else {
                        val encoding2 = target.getString(4)
                        val encoding3 =
                            if (encoding2 == null) EventStore.DEFAULT_ENCODING else PayloadEncoding(encoding2)
                        // Ordering by sequence_num rebuilds the bytes in the order in which kind 2
                        // wrote its 1-based chunks.
                        val queryResult = store.getDb()
                            .query(
                                "event_payloads",
                                arrayOf("bytes"),
                                "event_id = ?",
                                arrayOf(id.toString()),
                                null,
                                null,
                                "sequence_num"
                            )
                        try {
                            val chunks = ArrayList<ByteArray>()
                            var totalLength = 0
                            while (queryResult.moveToNext()) {
                                val chunk = queryResult.getBlob(0)
                                chunks.add(chunk)
                                totalLength += chunk.size
                            }
                            // Two passes are needed: the first sums the chunk sizes so the array
                            // can be allocated once, and the second copies the chunks in. For
                            // example, chunks of 1000, 1000 and 500 bytes give a 2500-byte array,
                            // with copies at offsets 0, 1000 and 2000.
                            val s = ByteArray(totalLength)
                            var offset = 0
                            for (i in 0 until chunks.size) {
                                val chunk = chunks[i]
                                System.arraycopy(chunk, 0, s, offset, chunk.size)
                                offset += chunk.size
                            }
                            statusCodeText.payload = PayloadData(encoding3, s)
                        } finally {
                            // The chunk cursor is closed even if reading or copying throws. The
                            // outer cursor is left open for the caller.
                            queryResult.close()
                        }

                    }
                    // Optional columns are set on the builder only when they are non-null, so a
                    // null leaves the builder's own default in place.
                    if (!target.isNull(6)) {
                        statusCodeText.code = target.getInt(6)
                    }
                    if (!target.isNull(8)) {
                        statusCodeText.productId = target.getInt(8)
                    }
                    if (!target.isNull(9)) {
                        statusCodeText.pseudonymousId = target.getString(9)
                    }
                    if (!target.isNull(10)) {
                        statusCodeText.experimentIdsClear = target.getBlob(10)
                    }
                    if (!target.isNull(11)) {
                        statusCodeText.experimentIdsEncrypted = target.getBlob(11)
                    }
                    val result = statusCodeText.build()
                    // Every row is paired with the single destination held in state.
                    val callback = state as EventDestination
                    val releaseNotesFrame =
                        StoredEvent(id, callback, result)
                    (argument as MutableList<Any?>).add(releaseNotesFrame)
                }
                return null
            }
            else -> {
                target as Cursor
                val self = this.target as EventStore
                val functionParam = argument as MutableMap<String, MutableList<DroppedEventCount>>
                // Reads rows with columns 0 transport name, 1 reason code and 2 count, and groups
                // them into the map in argument by transport name, keeping cursor order within
                // each list.
                while (target.moveToNext()) {
                    val transportName1 = target.getString(0)
                    val reasonType = target.getInt(1)
                    val dropReason: DropReason
                    dropReason = when (reasonType) {
                        0 -> DropReason.REASON_UNKNOWN
                        1 -> DropReason.MESSAGE_TOO_OLD
                        2 -> DropReason.CACHE_FULL
                        3 -> DropReason.PAYLOAD_TOO_BIG
                        4 -> DropReason.MAX_RETRIES_REACHED
                        5 -> DropReason.INVALID_PAYLOD
                        6 -> DropReason.SERVER_ERROR
                        else -> {
                            LogHelper.debug(
                                "SQLiteEventStore",
                                "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                                reasonType
                            )
                            DropReason.REASON_UNKNOWN
                        }
                    }
                    val dropCount = target.getLong(2)
                    if (!functionParam.containsKey(transportName1)) {
                        functionParam[transportName1] = ArrayList()
                    }
                    functionParam[transportName1]!!.add(DroppedEventCount(dropCount, dropReason))
                }
                // Each map entry becomes one SourceMetrics in the builder. The builder's list must
                // actually be an ArrayList, or the cast fails.
                val iterator = functionParam.entries.iterator()
                val releaseNotesFrame = state as MetricsReportBuilder
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val transportName = entry.key
                    val events = Collections.unmodifiableList(entry.value)
                    val logEventDropped = SourceMetrics(transportName, events)
                    (releaseNotesFrame.sourceMetrics as ArrayList<Any?>).add(logEventDropped)
                }
                val currentTimeMs = self.clock.getTime()
                val db = self.getDb()
                // The metrics window is read inside its own transaction, using the current clock
                // time for MetricsWindowReader. The transaction is ended in finally whether the
                // read succeeds or throws.
                db.beginTransaction()
                val lastMetricsUploadMs: MetricsWindow
                try {
                    lastMetricsUploadMs = EventStore.tryWithCursor(
                        db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", arrayOf<String>()),
                        MetricsWindowReader(currentTimeMs)
                    ) as MetricsWindow
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                releaseNotesFrame.window = lastMetricsUploadMs
                val statement = self.getDb().compileStatement("PRAGMA page_count")
                val pageCount = statement.simpleQueryForLong()
                // Current usage is again page_size times page_count. The maximum comes from
                // StoreConfig.DEFAULT.
                val pageSize = self.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val sizeBytes = StoreConfig.DEFAULT.maxStorageSizeInBytes
                val storageUsage = StorageUsage(pageSize, sizeBytes)
                releaseNotesFrame.globalStats = GlobalStats(storageUsage)
                releaseNotesFrame.appName = self.nameProvider.get() as String
                // Every builder field must be set by this point, because each one is cast to a
                // non-null type. The source list is wrapped as unmodifiable.
                return MetricsReport(
                    releaseNotesFrame.window as MetricsWindow,
                    Collections.unmodifiableList(releaseNotesFrame.sourceMetrics as ArrayList<SourceMetrics>),
                    releaseNotesFrame.globalStats as GlobalStats,
                    releaseNotesFrame.appName as String
                )
            }
        }
    }

    /**
     * Expects a Scheduler in target, an EventDestination in argument and an EventRecord in state.
     */
    override fun execute(): Any? {
        val adapter = target as Scheduler
        val shelfAdapter = adapter.eventStore as EventStore
        val requestSession = argument as EventDestination
        val library = requestSession.priority
        val payload = state as EventRecord
        val feedId = payload.transportName
        LogHelper.getTag("SQLiteEventStore")
        if (Kifork.isLogEnabled()) {
            val feedName = "Storing event with priority=$library, name=$feedId for destination ${requestSession.backendName}"
            Kifork.isLogEnabled()
        }
        // The insert runs inside inTransaction as a kind-2 instance holding the store, record and
        // destination. The cast result is discarded, so a -1L for full storage does not stop the
        // scheduling below.
        shelfAdapter.inTransaction(BackgroundTask(shelfAdapter, payload, requestSession, 2)) as Long
        val backends = adapter.workScheduler
        // Scheduling happens only after inTransaction returns, so any row written for this event
        // is already in place when the destination is scheduled.
        backends.schedule(requestSession, 1, false)
        return null
    }

    /**
     * Expects a DelegateViewHolder in target, a CollectionCallback in argument, and in state a
     * fallback key for items that have none.
     */
    override fun onStateChanged(state: Int) {
        val holder = target as DelegateViewHolder
        val callback = argument as CollectionCallback
        val delegateClear = this.state as String
        val item = holder.item as FilterItem
        item.state = state
        // Linked items only forward state 1 as setFlag(1, linkedKey). Every other state stops
        // after the item's state is stored, so onItemChanged is never called for a linked item.
        if (item.linkedKey != null) {
            if (state != 1) return
            val taskName = item.linkedKey
            callback.setFlag(1, taskName!!)
            return
        }
        val item5 = holder.item as FilterListItem
        // Uses the item's own key when it has one, and otherwise the string in state.
        val selectableListTitle = item.key ?: delegateClear
        val findData = holder.absoluteAdapterPosition
        callback.onItemChanged(item5, selectableListTitle)
        val selectableTextHint = (holder.item as FilterItem).key
        // For the "licensed" key, any state other than 1 also sets flag 0 for "can_purchase".
        // State 1 adds nothing beyond onItemChanged.
        if (selectableTextHint == "licensed") {
            if (state != 1) {
                callback.setFlag(0, "can_purchase")
            }
        }
    }

    /**
     * Kind 6 builds a CatalogFragment from the three strings. Every other kind builds a
     * ReviewFragment. In both cases the Bundle is handed to the fragment's L1 before the fragment
     * is returned.
     */
    override fun create(item: Any?): Any? {
        when (kind) {
            6 -> {
                val confirmButton = state as String
                val callback = target as String
                val message = argument as String
                val eventTimeout = Bundle()
                eventTimeout.putString("slug", confirmButton)
                eventTimeout.putString("source", callback)
                eventTimeout.putString("name", message)
                val item2: androidx.fragment.app.Fragment = CatalogFragment()
                item2.L1(eventTimeout)
                return item2
            }
            else -> {
                val base64Content = target as Media
                val callback2 = argument as ReviewType
                val removeSuffix = Bundle()
                removeSuffix.putParcelable("media", base64Content)
                // The review type is stored as its ordinal, so the order of the ReviewType
                // constants must stay stable for readers of the bundle.
                removeSuffix.putInt("reviewType", callback2.ordinal)
                // reviewId is put only when state holds a Long. A null state leaves the key absent
                // from the bundle.
                val id = state as Long?
                if (id != null) {
                    removeSuffix.putLong("reviewId", id)
                }
                val item3: androidx.fragment.app.Fragment = ReviewFragment()
                item3.L1(removeSuffix)
                return item3
            }
        }
    }

    /**
     * Receives the fetched token and always returns a task already completed with that same token,
     * after storing it and possibly announcing it.
     */
    override fun then(item: Any?): PendingTask {
        val firebaseMessaging = target as FirebaseMessaging
        val priorToken = state as String
        val lastEmittedRateLimiterState = argument as TokenRecord?
        val token = item as String
        val store = FirebaseMessaging.d(firebaseMessaging.b)
        val audience = firebaseMessaging.e()
        val storedTokenString = firebaseMessaging.h.b()
        // The encoded record is written and committed synchronously while this thread holds the
        // store's lock. Nothing is written when TokenRecord.encode returns null.
        synchronized(store) {
            val updateToken =
                TokenRecord.encode(token, storedTokenString, System.currentTimeMillis())
            if (updateToken != null) {
                val editor = (store.c as SharedPreferences).edit()
                editor.putString(
                    androidx.core.widget.k_2.d(
                        audience,
                        priorToken
                    ), updateToken
                )
                editor.commit()
            }
        }
        // The token is announced only if there was no previous record or its token differs. A
        // token identical to the stored one sends no broadcast.
        if (lastEmittedRateLimiterState == null || token != lastEmittedRateLimiterState.token) {
            val firebaseApp = firebaseMessaging.a
            firebaseApp.ensureActive()
            // Only the app named "[DEFAULT]" announces a new token. The broadcast carries the
            // token in the "token" extra.
            if ("[DEFAULT]" == firebaseApp.name) {
                if (Kifork.isLogEnabled()) {
                    firebaseApp.ensureActive()
                    val usernameText = "Invoking onNewToken for app: " + firebaseApp.name
                    Kifork.isLogEnabled()
                }
                val library = Intent("com.google.firebase.messaging.NEW_TOKEN")
                library.putExtra("token", token)
                BroadcastProcessor(firebaseMessaging.b).process(library)
            }
        }
        return TaskHelpers.forResult(token)
    }
}
