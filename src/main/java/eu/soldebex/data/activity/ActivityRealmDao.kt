/*
 * Stores and reads activity details in Realm, converting between the domain model and its Realm
 * entity with the injected mapper in both directions. Each operation is wrapped in a deferred Rx
 * source, so the Realm work runs only on subscription and on the thread doing that subscription.
 * Saving runs in a managed transaction, loading queries by the "id" field and maps the first match
 * back, and deleteAll clears every ActivityRealm object.
 */
package eu.soldebex.data.activity

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ActivityDetailsModel
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.transactionManaged

import eu.soldebex.data.realm.base.IRealmManager
import eu.soldebex.data.realm.entities.ActivityRealm

import io.reactivex.Completable
import io.reactivex.Single

class ActivityRealmDao(
    private val localActivityRequestModelMapper: ModelMapper<ActivityRealm, ActivityDetailsModel>,
    private val realmManager: IRealmManager
) : ActivityDao {

    override fun saveActivity(activity: ActivityDetailsModel): Completable {
       return Completable.fromAction {
           // Mapping happens inside fromAction, so an exception from the mapper reaches
           // subscribers as onError instead of being thrown to the caller.
           val activityRealm = localActivityRequestModelMapper.mapTo(activity)
           val realmInstance = realmManager.getRealm()
           var managedActivityRealm: ActivityRealm? = null
           realmInstance.transactionManaged {
               // For auto-increment keys the extension assigns the key before copying, so a new
               // object is stored under a fresh key rather than its default value.
               if (activityRealm.isAutoIncrementPK()) {
                   activityRealm.initPk(realmInstance)
               }
               // With a primary key, copyToRealmOrUpdate overwrites an existing row with the same
               // key instead of failing on a duplicate; without one, copyToRealm always inserts a
               // new row.
               managedActivityRealm = if (activityRealm.hasPrimaryKey(it)) {
                   it.copyToRealmOrUpdate(activityRealm)
               } else {
                   it.copyToRealm(activityRealm)
               }
           }
           managedActivityRealm!!
       }
    }


    override fun loadActivity(activityId: String): Single<ActivityDetailsModel> {
        return Single.fromCallable {
            // The Realm read runs inside fromCallable, so it happens on subscription and uses the
            // first object whose "id" field equals activityId.
            ActivityRealm().queryFirst { equalTo("id", activityId) }
        }.flatMap {
            Single.just(localActivityRequestModelMapper.mapFrom(it))
        }
    }

    override fun deleteAll(): Completable {
        return Completable.fromAction {
            // Removes all ActivityRealm objects, not just one activity.
            ActivityRealm().deleteAll()
        }
    }
}
