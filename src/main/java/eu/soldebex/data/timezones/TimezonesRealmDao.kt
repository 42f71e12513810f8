/*
 * Reads and writes timezones in Realm, converting between domain Timezone objects and
 * TimezoneRealm records with a ModelMapper. Each operation is wrapped in an RxJava Single or
 * Completable, so no Realm work runs until subscription, and it then runs on the subscribing
 * thread. Saves happen in one Realm transaction, and deleteAll removes every TimezoneRealm record.
 */
package eu.soldebex.data.timezones

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Timezone
import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.realm
import com.vicpin.krealmextensions.transaction
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import com.vicpin.krealmextensions.hasPrimaryKey
import eu.soldebex.data.realm.entities.TimezoneRealm
import io.reactivex.Completable
import io.reactivex.Single
import io.realm.Realm

internal class TimezonesRealmDao(
        private val timezonesRealmModelMapper: ModelMapper<TimezoneRealm, Timezone>
) : TimezonesDao {
    override fun loadTimezones(): Single<List<Timezone>> {
        // The query and the mapping happen when the Single is subscribed, not when this method is
        // called.
        return Single.fromCallable {
            TimezoneRealm().queryAll().mapFromWith(timezonesRealmModelMapper)

        }
    }

    override fun saveTimezones(timezones: List<Timezone>): Completable {
        return Completable.fromAction {
            val timezonesRealm = timezones.mapToWith(timezonesRealmModelMapper) as Collection<TimezoneRealm>
            // An empty input list opens no Realm and writes nothing.
            if (timezonesRealm.size > 0) {
                // Uses the Realm configured for TimezoneRealm, or the default one if none is registered
                val realm =
                        RealmConfigStore.fetchConfiguration(TimezoneRealm::class.java)?.realm()
                                ?: Realm.getDefaultInstance()
                realm.transaction {
                    // Only the first record decides whether initPk runs for the whole collection,
                    // and it runs before any record is copied.
                    if (timezonesRealm.first().isAutoIncrementPK()) {
                        timezonesRealm.initPk(it)
                    }
                    for (model in timezonesRealm) {
                        // Records with a primary key are upserted, so a duplicate key overwrites
                        // the stored record instead of failing; records without one are inserted
                        // as new.
                        if (model.hasPrimaryKey(it)) {
                            it.copyToRealmOrUpdate(model)
                        } else {
                            it.copyToRealm(model)
                        }
                    }
                }
            }
        }
    }

    override fun deleteAll(): Completable {
        return Completable.fromAction { TimezoneRealm().deleteAll() }
    }
}
