/*
 * Turns an ordinary list into an unmanaged RealmList with the same elements in the same order; an
 * empty list gives an empty RealmList.
 */
package eu.soldebex.data.realm.base

import io.realm.RealmList

fun <T> List<T>.toRealmList(): RealmList<T> = RealmList<T>().apply { addAll(this@toRealmList) }
