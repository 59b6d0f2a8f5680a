/*
 * Opens a store on a JUnit temporary folder, writes to it, then opens a second store on the same
 * file. This checks what persists across a restart and what a schema version change does.
 */
package com.altatix.notification

import com.altatix.client.response.NotificationResponse
import com.altatix.sqlite.SqliteDatabase
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import org.junit.jupiter.api.io.TempDir

class SqliteNotificationStoreTest {

    @TempDir
    lateinit var folder: Path

    /**
     * Each call opens the same database file anew, which stands for a restart.
     */
    private fun store(schema: SqliteDatabase.Schema = NotificationSchema.schema) =
        SqliteNotificationStore(SqliteDatabase(folder, schema))

    private val linked = NotificationResponse(
        id = "n1", kind = "demo", level = "info", title = "Demo", body = "Ready", at = 2, tookMs = 40, root = "/r",
        link = Link.demo("7", page = "a=b&c"),
    )

    @Test
    fun `notifications, read state and refused ids survive a restart`() {
        val announcement = Announcement("a1", "news", "t", "b", 1).notification()
        val read = linked.copy(id = "n2", at = 3, link = null, read = true)
        store().run {
            addOnce(announcement)
            // clear removes the announcement's row but keeps its id, which is why addOnce is
            // refused after the restart.
            clear()
            add(linked)
            // n2 is added unread and then marked, so the read flag that persists is the one set by
            // markRead.
            add(read.copy(read = false))
            markRead(listOf("n2"))
        }
        val again = store()
        // n2 (at 3) comes before n1 (at 2) because the newest comes first.
        assertEquals(listOf(read, linked), again.recent(5))
        assertEquals(listOf(read), again.recent(1))
        assertEquals(1, again.unread())
        assertFalse(again.addOnce(announcement))
        again.markRead(null)
        assertEquals(0, again.unread())
    }

    @Test
    fun `a file at another version gets its tables made anew`() {
        store().add(linked)
        // Any version other than the one stored in the file drops the tables and creates them
        // anew, so the earlier row is gone.
        assertEquals(emptyList(), store(NotificationSchema.schema.copy(version = 3)).recent(5))
    }
}
