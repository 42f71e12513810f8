/*
 * Builds the legend entries for a development report from the chosen show type and progress type,
 * each entry pairing a fixed key with a localised title from the string provider. Detailed
 * percentage gives two entries, ahead and behind. Overall age band gives emerging, developing and
 * secure only for progress-as-of, and an empty list otherwise.
 */
package com.soldebex.domain.children.observation.report

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter
import com.soldebex.domain.entities.ReportLegend
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single

class LoadReportLegend(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor, private val stringProvider: IStringProvider)
    : BaseSingleUseCase<List<ReportLegend>, LoadReportLegendParams>(threadExecutor, postThreadExecutor) {

    /**
     * load report legend as per filter parameters
     */
    override fun buildUseCaseSingle(params: LoadReportLegendParams?) = Single.fromCallable {
        // Null params yield an empty list rather than an error, and because the work runs inside
        // fromCallable, strings are read only when the single is subscribed.
        params?.let {
            when (it.showType) {
                ChildDevelopmentReportsFilter.ShowType.DETAILED_PERCENTAGE -> createDetailedPercentageLegend()
                // Only PROGRESS_AS_OF has an age band legend; any other progress type gives no
                // entries.
                ChildDevelopmentReportsFilter.ShowType.OVERALL_AGE_BAND -> when (it.progressType) {
                    ChildDevelopmentReportsFilter.ProgressType.PROGRESS_AS_OF -> createProgressAsOfLegend()
                    else -> emptyList()
                }
            }
        } ?: run { emptyList<ReportLegend>() }
    }

    private fun createDetailedPercentageLegend(): List<ReportLegend> {
        return listOf(
            buildItem("ahead", stringProvider.aheadOfExpectedString),
            buildItem("behind", stringProvider.behindExpectedProgressString)
        )
    }

    private fun createProgressAsOfLegend(): List<ReportLegend> {
        return listOf(
            buildItem("emerging", stringProvider.emergingString),
            buildItem("developing", stringProvider.developingString),
            buildItem("secure", stringProvider.secureString)
        )
    }

    /**
     * The key is a fixed identifier for the entry, while the title is the localised text shown to
     * the user.
     */
    private fun buildItem(key: String, title: String) = ReportLegend.Builder().key(key).title(title).build()

}
