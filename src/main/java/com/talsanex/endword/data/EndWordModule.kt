/*
 * Realm module that limits the schema to the EndWord class.
 */
package com.talsanex.endword.data

import io.realm.annotations.RealmModule

@RealmModule(classes = [EndWord::class])
open class EndWordModule
