package com.altatix.notification

import com.altatix.sqlite.SqliteDatabase

/** The notification tables and their schema version. */
object NotificationSchema {

    /**
     * Both tables share this one version and database name.
     */
    val schema: SqliteDatabase.Schema = SqliteDatabase.Schema(
        version = 2,
        tables = listOf(NotificationsTable, AnnouncedTable),
        name = "notifications",
    )
}
