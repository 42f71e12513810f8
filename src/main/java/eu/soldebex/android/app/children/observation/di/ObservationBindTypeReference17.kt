package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.observation.report.FilterChildrenReportParams
import com.soldebex.domain.entities.DevelopmentProgressReportTableData

import org.kodein.di.TypeReference

/**
 * v2 report table key; ObservationBindTypeReference19, 20 and 21 capture exactly this same type.
 */
class ObservationBindTypeReference17 : TypeReference<SingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>>()
