/*
 * Builds a LoadCompareBaselineReportAverageScore from four dependencies resolved out of Kodein,
 * shaped as a function so a binding can use it as its factory.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.report.LoadCompareBaselineReportAverageScore
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object LoadCompareBaselineReportAverageScoreProvider : (NoArgBindingKodein<*>) -> LoadCompareBaselineReportAverageScore {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): LoadCompareBaselineReportAverageScore {
        // Here the observationDataSource tag sits on the fourth argument, not the third as in most
        // sibling providers, following this constructor's parameter order.
        return LoadCompareBaselineReportAverageScore(
            bindingKodein.instance(),
            bindingKodein.instance(),
            bindingKodein.instance(),
            bindingKodein.instance("observationDataSource")
        )
    }
}
