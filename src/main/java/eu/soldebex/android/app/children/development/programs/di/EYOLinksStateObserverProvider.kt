package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.presentation.EYOLinksStateManager
import org.kodein.di.bindings.NoArgBindingKodein

internal object EYOLinksStateObserverProvider : Function1<NoArgBindingKodein<*>,
        EYOLinksStateManager> {
    override fun invoke(provider: NoArgBindingKodein<*>): EYOLinksStateManager {
        // Returns the same EYOLinksStateManager object as EYOLinksStatePublisherProvider, ignoring
        // the provider argument entirely.
        return EYOLinksStateManager
    }
}
