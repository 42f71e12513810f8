/*
 * Reads an institute's options and the available date formats, time formats and week starts, and
 * writes options back. Only loadInstituteOptions takes an id, and the update takes a whole
 * InstituteOptions object.
 */
package com.soldebex.domain.institutions

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.DateFormat
import com.soldebex.domain.entities.InstituteOptions
import com.soldebex.domain.entities.TimeFormat
import com.soldebex.domain.entities.WeekStart
import io.reactivex.Single

interface InstituteOptionsDataSource {

    fun loadInstituteOptions(instituteId: String): Single<InstituteOptions>

    fun loadDateFormats(): Single<List<DateFormat>>

    fun loadTimeFormats(): Single<List<TimeFormat>>

    fun loadWeekStarts(): Single<List<WeekStart>>

    fun updateInstituteOptions(instituteOptions: InstituteOptions): Single<BaseResult>
}
