/*
 * Kodein type token naming SelectEYOLinksViewModel, so that view model can be bound and resolved
 * by type.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.presentation.SelectEYOLinksViewModel
import org.kodein.di.TypeReference

class BindSelectEYOLinksViewModelType : TypeReference<SelectEYOLinksViewModel>()
