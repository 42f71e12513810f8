/*
 * Kodein type token naming AddEYOLinksViewModel, used for a factory binding of that view model.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.presentation.AddEYOLinksViewModel
import org.kodein.di.TypeReference

class FactoryAddEYOLinksViewModelType : TypeReference<AddEYOLinksViewModel>()
