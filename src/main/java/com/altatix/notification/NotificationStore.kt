package com.altatix.notification

import com.altatix.client.response.NotificationResponse

/** Remembers recent [NotificationResponse]s. */
interface NotificationStore {

    /** Set one down. */
    fun add(notification: NotificationResponse)

    /** Set it down once; true when it was there for the first time, false when it was a duplicate. */
    fun addOnce(notification: NotificationResponse): Boolean

    /** The newest [limit], newest first. */
    fun recent(limit: Int): List<NotificationResponse>

    /** How many are unread, so the badge. */
    fun unread(): Int

    /** Mark them read. Null marks all. */
    fun markRead(ids: Collection<String>?)

    /**
     * Drop every kept notification. Afterwards recent is empty and unread is zero.
     */
    fun clear()

    /**
     * This is the memory store's default cap, so recent never returns more than this there.
     */
    companion object {
        /** Keep only this many. */
        const val KEEP = 200
    }
}
