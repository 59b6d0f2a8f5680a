package com.altatix.sqlite

import org.jetbrains.exposed.v1.core.Table
import org.jetbrains.exposed.v1.jdbc.Database
import org.jetbrains.exposed.v1.jdbc.JdbcTransaction
import org.jetbrains.exposed.v1.jdbc.SchemaUtils
import org.jetbrains.exposed.v1.jdbc.deleteAll
import org.jetbrains.exposed.v1.jdbc.insert
import org.jetbrains.exposed.v1.jdbc.selectAll
import java.nio.file.Path
import org.jetbrains.exposed.v1.jdbc.transactions.transaction as exposedTransaction

/**
 * A SQLite database of one [Schema], in the file `<name>.db` in [folder]. A file that holds another
 * version of the schema gets its tables made anew.
 */
class SqliteDatabase(folder: Path, schema: Schema) {

    /** The tables of one database file, and the version they are at. */
    data class Schema(
        val version: Int,
        val tables: List<Table>,
        val name: String,
    )

    /** Records the version of the schema in the file. */
    private object Versions : Table("schema_version") {
        val version = integer("version")
    }

    private val database = Database.connect(url = "jdbc:sqlite:${folder.resolve("${schema.name}.db")}")

    init {
        transaction {
            val tables = schema.tables.toTypedArray()
            SchemaUtils.create(Versions)
            if (Versions.selectAll().singleOrNull()?.get(Versions.version) != schema.version) {
                SchemaUtils.drop(*tables)
                Versions.deleteAll()
                Versions.insert { it[version] = schema.version }
            }
            SchemaUtils.create(*tables)
        }
    }

    /** Runs [statement] in one transaction on this database. */
    fun <T> transaction(statement: JdbcTransaction.() -> T): T =
        exposedTransaction(db = database, statement = statement)
}
