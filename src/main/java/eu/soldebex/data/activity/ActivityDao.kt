/*
 * Defines local storage for activity details, exposed through RxJava types.
 */
package eu.soldebex.data.activity

import com.soldebex.domain.entities.ActivityDetailsModel

import io.reactivex.Completable
import io.reactivex.Single

interface ActivityDao {

    fun saveActivity(activity: ActivityDetailsModel): Completable

    fun loadActivity(activityId: String): Single<ActivityDetailsModel>

    /**
     * Removes every stored activity.
     */
    fun deleteAll(): Completable
}
