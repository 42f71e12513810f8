/*
 * Builds a LoadCompareProgressReportAverageScore from four Kodein-resolved dependencies, mirroring
 * the baseline provider, and acts as a binding factory lambda.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.report.LoadCompareProgressReportAverageScore
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object LoadCompareProgressReportAverageScoreProvider : (NoArgBindingKodein<*>) -> LoadCompareProgressReportAverageScore {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): LoadCompareProgressReportAverageScore {
        // The tagged observationDataSource binding fills the last parameter; the first three
        // resolve untagged instances inferred from their parameter types.
        return LoadCompareProgressReportAverageScore(
            bindingKodein.instance(),
            bindingKodein.instance(),
            bindingKodein.instance(),
            bindingKodein.instance("observationDataSource")
        )
    }
}
