package com.altatix.notification

import com.altatix.client.response.NotificationResponse
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class MemoryNotificationStoreTest {

    private fun note(id: String, at: Long) = NotificationResponse(id, "k", "info", "t", "b", at)

    @Test
    fun `newest first whatever the order of arrival, at most keep`() {
        val store = MemoryNotificationStore(keep = 2)
        listOf(note("b", 2), note("c", 3), note("a", 1)).forEach(store::add)
        assertEquals(listOf("c", "b"), store.recent(10).map { it.id })
        assertEquals(emptyList(), store.recent(-1))
    }

    @Test
    fun `markRead of null marks all, and an addOnce id stays refused after clear`() {
        val store = MemoryNotificationStore()
        assertTrue(store.addOnce(note("x", 1)))
        store.add(note("y", 2))
        store.markRead(listOf("y"))
        assertEquals(1, store.unread())
        store.markRead(null)
        assertEquals(0, store.unread())
        store.clear()
        assertFalse(store.addOnce(note("x", 1)))
        assertEquals(emptyList(), store.recent(10))
    }
}
