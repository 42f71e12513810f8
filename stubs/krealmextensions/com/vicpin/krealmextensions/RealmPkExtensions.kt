// Stand-in for KRealmExtensions (com.vicpin.krealmextensions, not served by any registry): primary key helpers on
// top of the in-memory Realm stand-in.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoIncrementPK(val fieldName: String = "id")

@Suppress("UNUSED_PARAMETER")
fun <T : RealmObject> T.hasPrimaryKey(realm: Realm): Boolean =
    javaClass.declaredFields.any { it.isAnnotationPresent(PrimaryKey::class.java) }

fun <T : RealmObject> T.isAutoIncrementPK(): Boolean = javaClass.isAnnotationPresent(AutoIncrementPK::class.java)

fun <T : RealmObject> T.initPk(realm: Realm) = listOf(this).initPk(realm)

/**
 * Gives each object the next free value of its @AutoIncrementPK field, counting on from the largest one stored.
 */
fun <T : RealmObject> Collection<T>.initPk(realm: Realm) {
    val type = firstOrNull()?.javaClass ?: return
    val field = type.getDeclaredField(type.getAnnotation(AutoIncrementPK::class.java).fieldName).apply { isAccessible = true }
    var next = realm.where(type).findAll().maxOfOrNull { (field.get(it) as Number).toLong() } ?: 0L
    forEach { field.set(it, if (field.type == Int::class.javaPrimitiveType) (++next).toInt() else ++next) }
}
