/*
 * Implements the generic RealmDBHelper contract for NewsFeedModelRealm records. save hands the
 * record to the krealmextensions save() extension inside a Completable, so the Realm write runs
 * only on subscription and on the subscriber's thread.
 */
package eu.soldebex.data.newsfeed

import com.vicpin.krealmextensions.save
import eu.soldebex.data.realm.base.RealmDBHelper
import eu.soldebex.data.realm.entities.NewsFeedModelRealm
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.RealmQuery

class NewsFeedRealmDBHelper: RealmDBHelper<NewsFeedModelRealm> {
    /**
     * fromRunnable turns any exception from the Realm write into onError on the returned
     * Completable instead of throwing to the caller.
     */
    override fun save(value: NewsFeedModelRealm): Completable {
        return Completable.fromRunnable { value.save() }
    }

    override fun query(query: (RealmQuery<NewsFeedModelRealm>) -> Unit): Observable<List<NewsFeedModelRealm>> {
        TODO("not implemented")
    }

    override fun queryFirst(query: (RealmQuery<NewsFeedModelRealm>) -> Unit): Single<NewsFeedModelRealm> {
        TODO("not implemented")
    }

    override fun delete(value: NewsFeedModelRealm): Completable {
        TODO("not implemented")
    }

    override fun delete(list: List<NewsFeedModelRealm>): Completable {
        TODO("not implemented")
    }

    override fun delete(query: (RealmQuery<NewsFeedModelRealm>) -> Unit): Completable {
        TODO("not implemented")
    }

    override fun observeChanges(query: (RealmQuery<NewsFeedModelRealm>) -> Unit): Flowable<List<NewsFeedModelRealm>> {
        TODO("not implemented")
    }

    override fun deleteAll(): Completable {
        TODO("not implemented")
    }
}
