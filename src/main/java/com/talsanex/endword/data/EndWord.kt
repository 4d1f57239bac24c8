/*
 * Realm-stored word record with nullable id, text, explanation, count, type.
 */
package com.talsanex.endword.data

import io.realm.RealmObject

open class EndWord : RealmObject() {
    var id: Long?= null
    var word: String?= null
    var explain: String?= null
    var count: Long?=null
    var type: Long?=null
}
