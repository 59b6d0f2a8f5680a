/*
 * Keeps recent notifications in memory as an immutable list that is swapped atomically, sorted
 * newest first by `at` and trimmed to `keep`. A separate id set lets `addOnce` drop duplicates.
 */
package com.altatix.notification

import com.altatix.client.response.NotificationResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * The default [NotificationStore], held in memory. Keeps the newest [keep] notifications and forgets them on
 * restart.
 */
internal class MemoryNotificationStore(private val keep: Int = NotificationStore.KEEP) : NotificationStore {

    private val kept = AtomicReference(emptyList<NotificationResponse>())
    private val once = ConcurrentHashMap.newKeySet<String>()

    override fun add(notification: NotificationResponse) {
        // The lambda must stay free of side effects, because `updateAndGet` can rerun it under
        // contention. With keep 200 and 200 held, one more add drops the oldest.
        kept.updateAndGet { all -> (listOf(notification) + all).sortedByDescending { it.at }.take(keep) }
    }

    override fun addOnce(notification: NotificationResponse): Boolean {
        if (!once.add(notification.id)) return false
        add(notification)
        return true
    }

    /**
     * A negative limit becomes 0, so it returns an empty list.
     */
    override fun recent(limit: Int): List<NotificationResponse> = kept.get().take(limit.coerceAtLeast(0))

    override fun unread(): Int = kept.get().count { !it.read }

    override fun markRead(ids: Collection<String>?) {
        // A null `wanted` matches every unread notification.
        val wanted = ids?.toSet()
        kept.updateAndGet { all ->
            all.map { n -> if (!n.read && (wanted == null || n.id in wanted)) n.copy(read = true) else n }
        }
    }

    override fun clear() {
        kept.set(emptyList())
    }
}
