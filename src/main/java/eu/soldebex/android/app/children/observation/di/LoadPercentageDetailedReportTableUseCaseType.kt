package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.observation.report.FilterChildrenReportParams
import com.soldebex.domain.entities.DevelopmentProgressReportTableData

import org.kodein.di.TypeReference

/**
 * v2 report table key; LoadOverAllAgeBandReportTableUseCaseType,
 * LoadCompareBaselineToReportTableUseCaseType and LoadCompareProgressReportTableUseCaseType capture
 * exactly this same type.
 */
class LoadPercentageDetailedReportTableUseCaseType : TypeReference<SingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>>()
