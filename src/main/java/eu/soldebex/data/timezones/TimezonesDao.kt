/*
 * Local store for the timezone list, with reactive load, save and delete-all operations.
 */
package eu.soldebex.data.timezones

import com.soldebex.domain.entities.Timezone

import io.reactivex.Completable
import io.reactivex.Single

interface TimezonesDao {

    fun loadTimezones(): Single<List<Timezone>>

    fun saveTimezones(timezones: List<Timezone>): Completable

    fun deleteAll(): Completable
}
