/*
 * Turns work outcomes and announcements into NotificationResponse records. Each record is saved in
 * store and then emitted on notifications for live listeners. begin captures a start time that
 * land uses for tookMs. done and failed always land, while cancelled lands only for work with
 * alwaysTell set. announce depends on store.addOnce, so a repeated id is neither stored nor
 * emitted. inbox, markRead and clear read back from store. The flow has no replay, so a listener
 * that subscribes late sees only what lands afterwards.
 */
package com.altatix.notification

import com.altatix.client.response.InboxResponse
import com.altatix.client.response.NotificationResponse
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.util.UUID

/** The [NotificationManager] the back end creates, keeping its inbox in [store]. */
class DefaultNotificationManager(
    private val store: NotificationStore = MemoryNotificationStore(),
) : NotificationManager {

    // Emitting never waits: a collector that falls behind loses the oldest.
    private val landed = MutableSharedFlow<NotificationResponse>(
        extraBufferCapacity = NotificationStore.KEEP,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    override val notifications: SharedFlow<NotificationResponse> = landed

    /**
     * The start time is taken when begin is called, not when the work's code starts. If begin runs
     * at 1000 and done at 1020, tookMs is 20.
     */
    override fun begin(work: Work): Running {
        val started = System.currentTimeMillis()
        return object : Running {
            override fun done(body: String) = land(work, started, Announcement.LEVEL_INFO, body)

            override fun failed(reason: String) = land(work, started, Announcement.LEVEL_WARNING, reason)

            // A cancellation is told at info level, not as a warning like failed.
            override fun cancelled() {
                if (work.alwaysTell) land(work, started, Announcement.LEVEL_INFO, CANCELLED)
            }
        }
    }

    private fun land(work: Work, started: Long, level: String, body: String) {
        val now = System.currentTimeMillis()
        val notification = NotificationResponse(
            id = UUID.randomUUID().toString(),
            kind = work.kind,
            level = level,
            title = work.title,
            body = body,
            at = now,
            tookMs = now - started,
            root = work.root,
            link = work.link,
        )
        // Storing before emitting means a listener that reads the inbox on an emission already
        // finds the record there.
        store.add(notification)
        // tryEmit never suspends, and with no collectors the record is simply not delivered.
        landed.tryEmit(notification)
    }

    override fun announce(announcement: Announcement) {
        val notification = announcement.notification()
        if (store.addOnce(notification)) landed.tryEmit(notification)
    }

    /**
     * The list and the count come from two separate store calls, so they can reflect slightly
     * different moments.
     */
    override suspend fun inbox(limit: Int): InboxResponse = InboxResponse(store.recent(limit), store.unread())

    override suspend fun markRead(ids: Collection<String>): InboxResponse {
        // The default empty list marks all.
        store.markRead(ids.ifEmpty { null })
        // The refreshed inbox uses the default limit.
        return inbox()
    }

    override suspend fun clear(): InboxResponse {
        // The store decides what clearing keeps. The SQLite store keeps announced ids, so those
        // stay refused.
        store.clear()
        return inbox()
    }

    companion object {
        /** The body of a cancelled work that is always told. */
        const val CANCELLED = "Cancelled."
    }
}
