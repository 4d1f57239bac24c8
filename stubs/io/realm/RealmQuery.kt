/*
 * Stand-in for Realm's RealmQuery and RealmResults (see Realm.kt). Conditions join with and;
 * or() joins the next condition with or. In like, * matches any run of characters and ? one
 * character. Matching is case-sensitive; findAll keeps table order and fills objects of the
 * queried class by field name.
 */
package io.realm

class RealmQuery<E : RealmObject> internal constructor(
    private val clazz: Class<E>,
    private val rows: List<Map<String, String?>>
) {
    // Alternatives joined with or, each a list of conditions joined with and.
    private val alternatives = mutableListOf(mutableListOf<(Map<String, String?>) -> Boolean>())

    private fun add(condition: (Map<String, String?>) -> Boolean) = apply { alternatives.last().add(condition) }

    fun equalTo(fieldName: String, value: Long?) = add { it[fieldName]?.toLong() == value }

    fun contains(fieldName: String, value: String) = add { it[fieldName]?.contains(value) == true }

    fun like(fieldName: String, value: String): RealmQuery<E> {
        val pattern = Regex(value.split('*').joinToString(".*") { part ->
            part.split('?').joinToString(".") { Regex.escape(it) }
        })
        return add { row -> row[fieldName]?.let { pattern.matches(it) } == true }
    }

    fun or() = apply { alternatives.add(mutableListOf()) }

    fun findAll(): RealmResults<E> =
        RealmResults(rows.filter { row -> alternatives.any { all -> all.all { it(row) } } }.map { fill(it) })

    private fun fill(row: Map<String, String?>): E {
        val item = clazz.getDeclaredConstructor().newInstance()
        for (field in clazz.declaredFields) {
            val cell = row[field.name] ?: continue
            field.isAccessible = true
            field.set(item, if (field.type == Long::class.javaObjectType) cell.toLong() else cell)
        }
        return item
    }
}

class RealmResults<E> internal constructor(private val items: List<E>) : AbstractList<E>() {
    override val size get() = items.size

    override fun get(index: Int) = items[index]
}
