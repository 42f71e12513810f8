/*
 * A status summary with a type and name, counts of total, sleep checks, children and staff, a time
 * text and a start date. It is Parcelable through @Parcelize, and the Builder fills the same eight
 * values.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

/**
 * Property names are also the JSON keys when a status is written with Gson for the local status
 * file, so they must not be renamed.
 */
@Parcelize
data class Status(
    val type: String = "",
    val name: String = "",
    val total: Int = 0,
    val sleepCheckCount: Int = 0,
    val time: String = "",
    val startDate: Long = -1,
    val totalChildren: Int = 0,
    val totalStaff: Int = 0
) : Parcelable {

    class Builder : IBuilder<Status> {
        private var type: String = ""
        private var name: String = ""
        private var total: Int = 0
        private var sleepCheckCount: Int = 0
        private var time: String = ""
        /**
         * -1 is the default start date in both the Builder and the constructor.
         */
        private var startDate: Long = -1
        private var totalChildren: Int = 0
        private var totalStaff: Int = 0

        fun type(type: String) = apply { this.type = type }
        fun name(name: String) = apply { this.name = name }
        fun total(total: Int) = apply { this.total = total }
        fun sleepCheckCount(sleepCheckCount: Int) = apply { this.sleepCheckCount = sleepCheckCount }
        fun time(time: String) = apply { this.time = time }
        fun startDate(startDate: Long) = apply { this.startDate = startDate }
        fun totalChildren(totalChildren: Int) = apply { this.totalChildren = totalChildren }
        fun totalStaff(totalStaff: Int) = apply { this.totalStaff = totalStaff }

        /**
         * Arguments are positional and follow the constructor's order. Reordering either list
         * would swap values of the same type, such as total and sleepCheckCount, without any
         * compile error.
         */
        override fun build() = Status(type, name, total, sleepCheckCount, time, startDate, totalChildren, totalStaff)
    }
}
