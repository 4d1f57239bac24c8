/*
 * Stand-in for Realm's RealmConfiguration (see Realm.kt). Only the asset file matters here: the
 * table is read whole and never written, so schema version, read-only and modules change nothing.
 */
package io.realm

class RealmConfiguration private constructor(val assetFile: String) {

    class Builder {
        private var assetFile = ""

        fun schemaVersion(version: Long) = this

        fun assetFile(name: String) = apply { assetFile = name }

        fun readOnly() = this

        fun modules(vararg modules: Any) = this

        fun build() = RealmConfiguration(assetFile)
    }
}
