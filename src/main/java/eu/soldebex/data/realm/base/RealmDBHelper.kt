/*
 * Generic contract for saving, querying, deleting and watching Realm objects of one type, with
 * every result delivered as an RxJava stream.
 */
package eu.soldebex.data.realm.base

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.RealmQuery

interface RealmDBHelper<T> {
    fun save(value: T): Completable

    /**
     * Query lambdas return Unit, so they must add their conditions to the RealmQuery they are
     * handed rather than build and return a new one.
     */
    fun query(query: (RealmQuery<T>) -> Unit): Observable<List<T>>

    fun queryFirst(query: (RealmQuery<T>) -> Unit): Single<T>

    fun delete(value: T): Completable

    fun delete(list: List<T>): Completable

    fun delete(query: (RealmQuery<T>) -> Unit): Completable

    fun observeChanges(query: (RealmQuery<T>) -> Unit): Flowable<List<T>>

    fun deleteAll(): Completable
}
