package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.observation.report.LoadCompareAverageScoreParams
import com.soldebex.domain.entities.ReportSubcategory

import org.kodein.di.TypeReference

/**
 * Identical captured type to LoadCompareProgressReportAverageScoreUseCaseType, so both resolve one
 * binding key.
 */
class LoadCompareBaselineReportAverageScoreUseCaseType : TypeReference<SingleUseCase<List<ReportSubcategory>, LoadCompareAverageScoreParams>>()
