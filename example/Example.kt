/*
 * Runs the notification module end to end on a SQLite store in a fresh temporary folder. One work
 * succeeds and one fails, then one announcement is sent twice and another once. The inbox is
 * printed three times: as it stands, after one id is marked read, and after it is cleared. The
 * repeated announcement shows only once, because the store refuses an id it has already taken.
 */
package com.altatix.notification.example

import com.altatix.client.response.InboxResponse
import com.altatix.notification.Announcement
import com.altatix.notification.DefaultNotificationManager
import com.altatix.notification.Link
import com.altatix.notification.NotificationSchema
import com.altatix.notification.SqliteNotificationStore
import com.altatix.notification.Work
import com.altatix.notification.during
import com.altatix.sqlite.SqliteDatabase
import kotlinx.coroutines.runBlocking
import java.nio.file.Files

/** Uses the module as the back end does: narrates work, announces, and reads the inbox. */
fun main() = runBlocking {
    val folder = Files.createTempDirectory("notifications")
    val manager = DefaultNotificationManager(SqliteNotificationStore(SqliteDatabase(folder, NotificationSchema.schema)))

    val quiz = Work(kind = "quiz", title = "Writing the quiz", link = Link.quiz("q1"))
    // The body lambda turns the block's result, 12, into the body "12 questions".
    manager.during(quiz, body = { n: Int -> "$n questions" }) { 12 }
    // The failed work's exception is rethrown after it lands as a warning, so runCatching keeps it
    // from ending main.
    runCatching {
        val review = Work(kind = "review", title = "Reviewing main", link = Link.review(head = "main"))
        manager.during<Unit>(review) {
            check(false) { "The branch has no commits yet." }
        }
    }

    val update = Announcement(
        id = "v2", kind = Announcement.UPDATE, title = "Version 2", body = "Out now.",
        createdAt = 1_765_000_000,
    )
    val maintenance = Announcement(
        id = "m1", kind = Announcement.WARNING, title = "Down", body = "Tonight.",
        createdAt = 1_765_100_000,
    )
    manager.announce(update)
    // This is the same id as before, so addOnce refuses it and it is neither stored nor emitted.
    manager.announce(update)
    manager.announce(maintenance)

    show("inbox", manager.inbox())
    show("after marking ${update.id} read", manager.markRead(listOf(update.id)))
    show("after clear", manager.clear())
}

/**
 * A null inbox prints "null unread" and no rows.
 */
private fun show(what: String, inbox: InboxResponse?) {
    println("-- $what: ${inbox?.unread} unread")
    inbox?.notifications?.forEach {
        // An asterisk marks an unread notification.
        println("${if (it.read) " " else "*"} [${it.level}] ${it.kind}: ${it.title} - ${it.body}")
    }
}
