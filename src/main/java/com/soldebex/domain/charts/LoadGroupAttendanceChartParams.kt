/*
 * Names the group whose attendance chart is loaded, with a builder that sets the group id before
 * build creates the params.
 */
package com.soldebex.domain.charts

import com.soldebex.domain.base.v2.Params
import eu.soldebex.core.domain.entities.IBuilder

data class LoadGroupAttendanceChartParams(val groupId: String): Params {

    class Builder : IBuilder<LoadGroupAttendanceChartParams> {

        /**
         * This stays empty if groupId is never called before build.
         */
        private var groupId: String = ""

        fun groupId(groupId: String): Builder {
            this.groupId = groupId
            return this
        }

        override fun build(): LoadGroupAttendanceChartParams {
            return LoadGroupAttendanceChartParams(groupId)
        }
    }
}
