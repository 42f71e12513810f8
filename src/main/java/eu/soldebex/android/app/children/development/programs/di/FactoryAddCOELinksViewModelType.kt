/*
 * Kodein type token naming AddCOELinksViewModel, the type that AddCOELinksViewModelProvider
 * returns.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.presentation.AddCOELinksViewModel
import org.kodein.di.TypeReference

class FactoryAddCOELinksViewModelType : TypeReference<AddCOELinksViewModel>()
