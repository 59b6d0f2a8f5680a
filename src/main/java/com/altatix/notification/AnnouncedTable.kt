/*
 * Exposed table of string ids up to 40 characters, unique by primary key, each with a long at
 * value.
 */
package com.altatix.notification

import org.jetbrains.exposed.v1.core.Column
import org.jetbrains.exposed.v1.core.Table

object AnnouncedTable : Table("announced") {
    val id = varchar("id", 40)
    val at = long("at")

    override val primaryKey = PrimaryKey(id)
}
