/*
 * Builds the class comments view model for a fragment. Kodein infers each lookup type from the
 * Factory parameter it fills, and the fifth argument is resolved under the tag
 * "loadClassCommentsTabsUseCase". ViewModelProvider reuses any instance the fragment already
 * holds.
 */
package eu.soldebex.android.app.classes.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import eu.soldebex.android.app.classes.details.comments.presentation.ClassCommentsViewModel
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

internal object ClassCommentsViewModelCreator : (BindingKodein<*>, Fragment) -> ClassCommentsViewModel {
    override fun invoke(bk: BindingKodein<*>, fragment: Fragment): ClassCommentsViewModel =
        ViewModelProvider(fragment, ClassCommentsViewModel.Factory(bk.instance(), bk.instance(), bk.instance(), bk.instance(), bk.instance("loadClassCommentsTabsUseCase"), bk.instance())).get(ClassCommentsViewModel::class.java)
}
