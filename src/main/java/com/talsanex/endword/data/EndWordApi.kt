/*
 * Static Realm queries over EndWord: all rows, rows of one type, rows whose word contains a
 * string, and rows whose word starts or ends with a string. The last one uses like with the *
 * wildcard, so * or ? typed in the input also act as wildcards.
 */
package com.talsanex.endword.data

import io.realm.Realm
import io.realm.RealmResults

class EndWordApi{
    companion object {
        fun findWordAll(realm: Realm): RealmResults<EndWord> {
            return realm.where(EndWord::class.java).findAll()
        }
        fun findWordByType(realm: Realm, type: Long): RealmResults<EndWord> {
            return realm.where(EndWord::class.java).equalTo("type", type).findAll()
        }
        fun findWordByWord(realm:Realm, word: String): RealmResults<EndWord>{
            return realm.where(EndWord::class.java).contains("word", word).findAll()
        }
        fun findWordByLetter(realm: Realm, letter: String): RealmResults<EndWord>{
            return realm.where(EndWord::class.java).like("word", "$letter*").or().like("word", "*$letter").findAll()
        }
    }
}
