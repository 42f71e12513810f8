package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.observation.report.FilterChildrenReportParams
import com.soldebex.domain.entities.DevelopmentProgressReportTableData

import org.kodein.di.TypeReference

/**
 * Identical captured type to LoadPercentageDetailedReportTableUseCaseType, so it maps to the same
 * binding key.
 */
class LoadOverAllAgeBandReportTableUseCaseType : TypeReference<SingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>>()
