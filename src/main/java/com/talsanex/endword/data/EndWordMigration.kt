/*
 * Realm migration hook whose migrate changes nothing for any version.
 */
package com.talsanex.endword.data

import io.realm.DynamicRealm
import io.realm.RealmMigration

open class EndWordMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    }

}
