/*
 * Builds a SpeedUpChildScore from four dependencies resolved out of Kodein; the object doubles as
 * the binding's factory function.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.SpeedUpChildScore
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object SpeedUpChildScoreProvider : (NoArgBindingKodein<*>) -> SpeedUpChildScore {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): SpeedUpChildScore {
        // Argument order must match the constructor, since each instance() infers its type from
        // position; the third is tagged observationDataSource.
        return SpeedUpChildScore(
            bindingKodein.instance(),
            bindingKodein.instance(),
            bindingKodein.instance("observationDataSource"),
            bindingKodein.instance()
        )
    }
}
