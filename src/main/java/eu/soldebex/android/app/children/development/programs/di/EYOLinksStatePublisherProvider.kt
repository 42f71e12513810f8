/*
 * Kodein no-argument provider that returns the single EYOLinksStateManager object on every call.
 * It does not use the binding context it receives.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.presentation.EYOLinksStateManager
import org.kodein.di.bindings.NoArgBindingKodein

internal object EYOLinksStatePublisherProvider :
    Function1<NoArgBindingKodein<*>, EYOLinksStateManager> {
    override fun invoke(provider: NoArgBindingKodein<*>): EYOLinksStateManager {
        return EYOLinksStateManager
    }
}
