/*
 * Persists notifications in NotificationsTable, running each public method in its own transaction
 * through SqliteDatabase.transaction. AnnouncedTable records announcement ids separately, and
 * clear never touches it. Because of that, addOnce refuses an id after the inbox is emptied and
 * after a restart. A link is split into a view column and a params column. The params are stored
 * as a URL-encoded query string and decoded when rows are read back.
 */
package com.altatix.notification

import com.altatix.client.response.NotificationResponse
import com.altatix.sqlite.SqliteDatabase
import org.jetbrains.exposed.v1.core.Op
import org.jetbrains.exposed.v1.core.ResultRow
import org.jetbrains.exposed.v1.core.SortOrder
import org.jetbrains.exposed.v1.core.eq
import org.jetbrains.exposed.v1.core.inList
import org.jetbrains.exposed.v1.jdbc.deleteAll
import org.jetbrains.exposed.v1.jdbc.insert
import org.jetbrains.exposed.v1.jdbc.insertIgnore
import org.jetbrains.exposed.v1.jdbc.selectAll
import org.jetbrains.exposed.v1.jdbc.update
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.text.Charsets.UTF_8

/**
 * A [NotificationStore] in SQLite, so the inbox outlives a restart. [database] is opened on
 * [NotificationSchema.schema].
 */
class SqliteNotificationStore(private val database: SqliteDatabase) : NotificationStore {

    override fun add(notification: NotificationResponse) {
        database.transaction { insert(notification) }
    }

    /**
     * Runs inside the caller's transaction. add and addOnce share it, so both write a row in the
     * same way, keeping the given read flag.
     */
    private fun insert(notification: NotificationResponse) {
        NotificationsTable.insert {
            it[id] = notification.id
            it[kind] = notification.kind
            it[level] = notification.level
            it[title] = notification.title
            it[body] = notification.body
            it[at] = notification.at
            it[tookMs] = notification.tookMs
            it[root] = notification.root
            it[linkView] = notification.link?.view
            // A null link leaves both link columns null, and reading such a row gives back a null
            // link.
            it[linkParams] = notification.link?.params?.let(::encode)
            it[read] = notification.read
        }
    }

    /**
     * insertIgnore reports an insertedCount of 0 when the id is already recorded. The notification
     * row is written only on the first call for an id, in the same transaction as the record of
     * that id.
     */
    override fun addOnce(notification: NotificationResponse): Boolean = database.transaction {
        // AnnouncedTable keeps the id through clear(), so it stays refused.
        val first = AnnouncedTable.insertIgnore {
            it[id] = notification.id
            it[at] = System.currentTimeMillis()
        }.insertedCount > 0
        if (first) insert(notification)
        first
    }

    /**
     * Ordering uses only at, so rows with equal at come in no fixed order. A negative limit is
     * raised to 0 and gives an empty list.
     */
    override fun recent(limit: Int): List<NotificationResponse> = database.transaction {
        NotificationsTable.selectAll()
            .orderBy(NotificationsTable.at, SortOrder.DESC)
            .limit(limit.coerceAtLeast(0))
            .map(::notification)
    }

    override fun unread(): Int = database.transaction {
        NotificationsTable.selectAll().where { NotificationsTable.read eq false }.count().toInt()
    }

    /**
     * A null ids matches every row through Op.TRUE. Otherwise only rows whose id is in ids are
     * marked.
     */
    override fun markRead(ids: Collection<String>?) {
        database.transaction {
            NotificationsTable.update({ if (ids == null) Op.TRUE else NotificationsTable.id inList ids }) {
                it[read] = true
            }
        }
    }

    /**
     * Only the notifications are deleted; AnnouncedTable keeps its ids.
     */
    override fun clear() {
        database.transaction { NotificationsTable.deleteAll() }
    }

    /**
     * A row with no linkView gets a null link. Missing params decode from an empty string into an
     * empty map.
     */
    private fun notification(row: ResultRow) = NotificationResponse(
        id = row[NotificationsTable.id],
        kind = row[NotificationsTable.kind],
        level = row[NotificationsTable.level],
        title = row[NotificationsTable.title],
        body = row[NotificationsTable.body],
        at = row[NotificationsTable.at],
        tookMs = row[NotificationsTable.tookMs],
        root = row[NotificationsTable.root],
        link = row[NotificationsTable.linkView]?.let { Link(it, decode(row[NotificationsTable.linkParams].orEmpty())) },
        read = row[NotificationsTable.read],
    )

    /** Link params as a query string, `key=value&…`, each part URL-encoded. */
    private fun encode(params: Map<String, String>): String =
        params.entries.joinToString("&") { (key, value) ->
            "${URLEncoder.encode(key, UTF_8)}=${URLEncoder.encode(value, UTF_8)}"
        }

    /**
     * The encoder escapes '=' and '&', so each part holds exactly one '='. For example, {job=7,
     * page="a=b&c"} is stored as "job=7&page=a%3Db%26c" and splits back into the same two pairs.
     * An empty string splits into one empty part, which the filter drops, giving an empty map.
     */
    private fun decode(text: String): Map<String, String> =
        text.split("&").filter { it.isNotEmpty() }.associate { part ->
            val (key, value) = part.split("=").map { URLDecoder.decode(it, UTF_8) }
            key to value
        }
}
