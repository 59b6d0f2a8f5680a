/*
 * Checks that the in-memory store orders by at rather than by arrival, and keeps at most keep
 * records.
 */
package com.altatix.notification

import com.altatix.client.response.NotificationResponse
import kotlin.test.Test
import kotlin.test.assertEquals

class MemoryNotificationStoreTest {

    private fun note(id: String, at: Long) = NotificationResponse(id, "k", "info", "t", "b", at)

    @Test
    fun `newest first whatever the order of arrival, at most keep`() {
        val store = MemoryNotificationStore(keep = 2)
        // Records arrive as b(2), c(3), a(1). With keep 2, recent returns c then b.
        listOf(note("b", 2), note("c", 3), note("a", 1)).forEach(store::add)
        assertEquals(listOf("c", "b"), store.recent(10).map { it.id })
        // A negative limit gives an empty list rather than failing.
        assertEquals(emptyList(), store.recent(-1))
    }
}
