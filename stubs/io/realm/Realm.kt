/*
 * Stand-in for Realm for Java (io.realm), whose native library runs on Android devices only.
 * The asset that a configuration names is a UTF-8 table: a header line naming the fields, then one
 * row a line, tab-separated, an empty cell for null. Queries run over its rows (RealmQuery.kt).
 */
package io.realm

import android.content.Context

class Realm private constructor(private val rows: List<Map<String, String?>>) {

    private var closed = false

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> {
        check(!closed) { "This Realm instance has already been closed." }
        return RealmQuery(clazz, rows)
    }

    fun close() {
        closed = true
    }

    companion object {
        private lateinit var context: Context

        fun init(context: Context) {
            this.context = context.applicationContext
        }

        fun getInstance(configuration: RealmConfiguration): Realm {
            val lines = context.assets.open(configuration.assetFile).bufferedReader().use { it.readLines() }
            val fields = lines.first().split('\t')
            return Realm(lines.drop(1).filter { it.isNotEmpty() }.map { line ->
                fields.zip(line.split('\t').map { it.ifEmpty { null } }).toMap()
            })
        }
    }
}

abstract class RealmObject

interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}

class DynamicRealm private constructor()
