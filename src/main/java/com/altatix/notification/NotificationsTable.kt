package com.altatix.notification

import org.jetbrains.exposed.v1.core.Table

/** One row per notification. `at` is indexed so the inbox reads newest-first cheaply. */
object NotificationsTable : Table("notifications") {
    /**
     * This is the primary key, so each id is stored once.
     */
    val id = varchar("id", 40)
    val kind = varchar("kind", 60)
    val level = varchar("level", 20)
    val title = varchar("title", 300)
    val body = text("body")
    val at = long("at").index()
    val tookMs = long("took_ms")
    val root = varchar("root", 1024).nullable()
    val linkView = varchar("link_view", 40).nullable()
    val linkParams = text("link_params").nullable()

    /**
     * New rows start unread unless given a value.
     */
    val read = bool("read").default(false)

    override val primaryKey = PrimaryKey(id)
}
