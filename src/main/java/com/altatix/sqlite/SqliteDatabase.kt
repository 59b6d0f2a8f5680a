package com.altatix.sqlite

import org.jetbrains.exposed.v1.core.Table

/** A SQLite database of one [Schema]. */
class SqliteDatabase {

    /** The tables of one database file, and the version they are at. */
    data class Schema(
        val version: Int,
        val tables: List<Table>,
        val name: String,
    )
}
