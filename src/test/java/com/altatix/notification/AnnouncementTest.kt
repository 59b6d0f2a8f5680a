/*
 * Checks how an announcement becomes a notification: its kind, level, link, time and read flag,
 * including the fallback for a kind it does not know.
 */
package com.altatix.notification

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull

class AnnouncementTest {

    @Test
    fun `an update links to updates, a warning warns, and an unknown kind is news`() {
        val n = Announcement("a1", Announcement.UPDATE, "New version", "Get it", createdAt = 2).notification()
        assertEquals("announcement-update", n.kind)
        assertEquals(Announcement.LEVEL_INFO, n.level)
        assertEquals(Link.updates(), n.link)
        // createdAt 2 becomes at 2000, so createdAt is read as seconds and at is kept in
        // milliseconds.
        assertEquals(2000, n.at)
        assertFalse(n.read)
        assertEquals(Announcement.LEVEL_WARNING, Announcement("a", "warning", "t", "b", 1).notification().level)
        // An unknown kind such as "promo" becomes the news kind and gets no link.
        val odd = Announcement("b", "promo", "t", "b", 1).notification()
        assertEquals("announcement-news", odd.kind)
        assertNull(odd.link)
    }
}
