/*
 * Loads, saves and deletes the whole nationality list and exposes invalidateCache, and only the
 * load returns data.
 */
package com.soldebex.domain.nationality

import com.soldebex.domain.entities.Nationality
import io.reactivex.Completable
import io.reactivex.Single

interface NationalityDataSource {

    fun loadNationality(): Single<List<Nationality>>

    fun saveNationality(nationality: List<Nationality>): Completable

    fun deleteNationality(): Completable

    fun invalidateCache()
}
