/*
 * Contract for the local nationality store: it loads, saves and clears the list, each as deferred
 * Rx work.
 */
package eu.soldebex.data.nationality

import com.soldebex.domain.entities.Nationality

import io.reactivex.Completable
import io.reactivex.Single

interface NationalityDao {

    fun loadNationality(): Single<List<Nationality>>

    fun saveNationality(nationality: List<Nationality>): Completable

    fun deleteAllNationality(): Completable
}
