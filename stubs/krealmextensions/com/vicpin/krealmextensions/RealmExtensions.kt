// Stand-in for KRealmExtensions (com.vicpin.krealmextensions, not served by any registry), on top of the in-memory
// Realm stand-in: only the members this app calls. Reads return unmanaged copies.
package com.vicpin.krealmextensions

import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmObject
import io.realm.RealmQuery

fun RealmConfiguration.realm(): Realm = Realm.getInstance(this)

private fun <T : RealmObject> T.getRealm(): Realm = RealmConfigStore.fetchConfiguration(javaClass)?.realm() ?: Realm.getDefaultInstance()

fun Realm.transaction(action: (Realm) -> Unit) = executeTransaction { action(it) }

fun Realm.transactionManaged(action: (Realm) -> Unit) = executeTransaction { action(it) }

fun <T : RealmObject> T.save() = getRealm().transaction {
    if (isAutoIncrementPK()) initPk(it)
    if (hasPrimaryKey(it)) it.copyToRealmOrUpdate(this) else it.copyToRealm(this)
}

fun <T : RealmObject> T.queryFirst(query: RealmQuery<T>.() -> Unit = {}): T? {
    val realm = getRealm()
    return realm.where(javaClass).apply(query).findFirst()?.let { realm.copyFromRealm(it) }
}

fun <T : RealmObject> T.query(query: RealmQuery<T>.() -> Unit): List<T> {
    val realm = getRealm()
    return realm.copyFromRealm(realm.where(javaClass).apply(query).findAll())
}

fun <T : RealmObject> T.queryAll(): List<T> = query {}

fun <T : RealmObject> T.queryAllAsSingle(): Single<List<T>> = Single.fromCallable { queryAll() }

fun <T : RealmObject> T.delete(query: RealmQuery<T>.() -> Unit) = getRealm().transaction {
    it.where(javaClass).apply(query).findAll().deleteAllFromRealm()
}

fun <T : RealmObject> T.deleteAll() = delete {}
