/*
 * Holds the sleep and wake-up items a report use case sends.
 */
package com.soldebex.domain.status

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ReportSleepWakeupItemLocal

data class ReportSleepWakeupParams(val items: List<ReportSleepWakeupItemLocal>) : Params {
}
