package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.observation.report.LoadCompareAverageScoreParams
import com.soldebex.domain.entities.ReportSubcategory

import org.kodein.di.TypeReference

/**
 * v2 key returning ReportSubcategory list; LoadCompareBaselineReportAverageScoreUseCaseType
 * captures exactly the same type.
 */
class LoadCompareProgressReportAverageScoreUseCaseType : TypeReference<SingleUseCase<List<ReportSubcategory>, LoadCompareAverageScoreParams>>()
