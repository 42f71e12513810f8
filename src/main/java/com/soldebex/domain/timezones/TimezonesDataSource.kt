/*
 * Time zone store: loading returns a Single, saving returns a Completable, and invalidateCache is
 * a plain call.
 */
package com.soldebex.domain.timezones

import com.soldebex.domain.entities.Timezone
import io.reactivex.Completable
import io.reactivex.Single

interface TimezonesDataSource {

    fun loadTimezones(): Single<List<Timezone>>

    fun saveTimezones(timezones: List<Timezone>): Completable

    fun invalidateCache()
}
