package com.altatix.notification

import com.altatix.client.response.InboxResponse
import com.altatix.client.response.NotificationResponse
import kotlinx.coroutines.flow.SharedFlow

/** Keeps the inbox. */
interface NotificationManager : Notifier {

    /** Every notification as it lands — drive a badge, a banner, whatever you want. */
    val notifications: SharedFlow<NotificationResponse>

    /** Recent notifications plus the unread count. */
    suspend fun inbox(limit: Int = DEFAULT_LIMIT): InboxResponse?

    /** Mark notifications read and get the fresh inbox. */
    suspend fun markRead(ids: Collection<String> = emptyList()): InboxResponse?

    /** Empty the inbox and get it back. */
    suspend fun clear(): InboxResponse?

    /** Send an [Announcement]. */
    fun announce(announcement: Announcement)

    companion object {
        // Used when inbox gets no limit. It is below NotificationStore.KEEP, so the memory store
        // can always fill it.
        const val DEFAULT_LIMIT = 50
    }
}
