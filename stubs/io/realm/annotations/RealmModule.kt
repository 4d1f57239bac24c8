/*
 * Stand-in for Realm's @RealmModule (see io/realm/Realm.kt): names the classes of a schema.
 */
package io.realm.annotations

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
annotation class RealmModule(val classes: Array<KClass<*>> = [])
