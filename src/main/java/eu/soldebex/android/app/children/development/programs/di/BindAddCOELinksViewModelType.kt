/*
 * Kodein type token naming AddCOELinksViewModel. FactoryAddCOELinksViewModelType names the same
 * type.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.presentation.AddCOELinksViewModel
import org.kodein.di.TypeReference

class BindAddCOELinksViewModelType : TypeReference<AddCOELinksViewModel>()
