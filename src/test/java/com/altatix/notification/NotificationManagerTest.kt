/*
 * Exercises DefaultNotificationManager on its default in-memory store. The tests cover what during
 * lands for success, failure and cancellation, announcement dedupe, inbox limits and counts,
 * markRead, clear, and the live flow. JUnit creates a new instance for each test, so each test
 * starts with an empty manager.
 */
package com.altatix.notification

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class NotificationManagerTest {

    private val manager: NotificationManager = DefaultNotificationManager()
    private val work = Work(kind = "review", title = "Reviewing", root = "/repo", link = Link.review(head = "main"))

    /**
     * inbox suspends and its declared type is nullable, so this helper blocks and unwraps it.
     */
    private fun inbox() = runBlocking { manager.inbox()!! }

    private fun announcement(id: String, createdAt: Long = 1) = Announcement(id, "news", "Hello", "Read me", createdAt)

    @Test
    fun `during lands the body and the time it took`() {
        // The 20 ms sleep guarantees that tookMs is at least 20.
        assertEquals(3, manager.during(work, body = { n: Int -> "$n comments" }) { Thread.sleep(20); 3 })
        val n = inbox().notifications.single()
        assertEquals(listOf("review", "Reviewing", "3 comments", "info"), listOf(n.kind, n.title, n.body, n.level))
        assertEquals(listOf(work.root, work.link, false), listOf(n.root, n.link, n.read))
        assertTrue(n.tookMs >= 20)
        // Notifier.NONE still runs the block and returns its result.
        assertEquals(1, Notifier.NONE.during(work) { 1 })
    }

    @Test
    fun `a throw lands a failure told by FailureReason and is rethrown`() {
        assertFailsWith<IOException> { manager.during<Unit>(work) { throw IOException("socket") } }
        val n = inbox().notifications.single()
        // An IOException is not the codebase's own, so its body is UNTOLD rather than "socket".
        assertEquals(listOf(Announcement.LEVEL_WARNING, FailureReason.UNTOLD), listOf(n.level, n.body))
    }

    @Test
    fun `a cancellation lands nothing, unless the work is always told`() {
        // Without alwaysTell a cancellation lands nothing, so unread stays 0.
        assertFailsWith<CancellationException> { manager.during<Unit>(work) { throw CancellationException() } }
        assertEquals(0, inbox().unread)
        val told = work.copy(alwaysTell = true)
        // An InterruptedException is treated as a cancellation too. With alwaysTell set, it lands
        // at info level with the CANCELLED body.
        assertFailsWith<InterruptedException> { manager.during<Unit>(told) { throw InterruptedException() } }
        val n = inbox().notifications.single()
        assertEquals(listOf(Announcement.LEVEL_INFO, DefaultNotificationManager.CANCELLED), listOf(n.level, n.body))
    }

    @Test
    fun `an announcement lands once per id`() {
        repeat(2) { manager.announce(announcement("a1")) }
        assertEquals(listOf("a1"), inbox().notifications.map { it.id })
    }

    @Test
    fun `inbox gives the newest first, at most the limit, with the unread count`() {
        // This lands DEFAULT_LIMIT + 1 announcements, whose createdAt runs from 0 up, so the last
        // id is the newest. The expected "a50" below assumes DEFAULT_LIMIT is 50.
        repeat(NotificationManager.DEFAULT_LIMIT + 1) { manager.announce(announcement("a$it", it.toLong())) }
        assertEquals(NotificationManager.DEFAULT_LIMIT, inbox().notifications.size)
        val two = runBlocking { manager.inbox(2)!! }
        assertEquals(listOf("a50", "a49"), two.notifications.map { it.id })
        // The unread count covers every stored record, not just the ones the limit returns.
        assertEquals(NotificationManager.DEFAULT_LIMIT + 1, two.unread)
    }

    @Test
    fun `markRead marks the ids given, or all`(): Unit = runBlocking {
        listOf("a", "b", "c").forEach { manager.announce(announcement(it)) }
        assertEquals(2, manager.markRead(listOf("a"))!!.unread)
        // Calling markRead with no ids uses the default empty list, which marks all.
        assertEquals(0, manager.markRead()!!.unread)
    }

    @Test
    fun `clear empties the inbox and an announcement id stays refused`(): Unit = runBlocking {
        manager.announce(announcement("a"))
        assertEquals(emptyList(), manager.clear()!!.notifications)
        // The in-memory store also keeps refused ids through clear, so this re-announcement lands
        // nothing.
        manager.announce(announcement("a"))
        assertEquals(0, manager.inbox()!!.notifications.size)
    }

    @Test
    fun `notifications emits each one as it lands`(): Unit = runBlocking {
        // UNDISPATCHED subscribes the collector before anything is emitted. The flow has no
        // replay, so a late subscriber would miss the emissions and wait until the timeout.
        val seen = async(start = CoroutineStart.UNDISPATCHED) { manager.notifications.take(3).toList() }
        manager.during(work) { }
        // The second "a" is refused, so the three emissions are the done work, then a, then b.
        repeat(2) { manager.announce(announcement("a")) }
        manager.announce(announcement("b"))
        val (done, a, b) = withTimeout(1000) { seen.await() }
        assertEquals(listOf("review", "a", "b"), listOf(done.kind, a.id, b.id))
    }
}
