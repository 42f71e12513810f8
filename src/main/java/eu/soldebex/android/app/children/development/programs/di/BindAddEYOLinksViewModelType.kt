/*
 * Kodein type token naming AddEYOLinksViewModel. FactoryAddEYOLinksViewModelType names the same
 * type.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.presentation.AddEYOLinksViewModel
import org.kodein.di.TypeReference

class BindAddEYOLinksViewModelType : TypeReference<AddEYOLinksViewModel>()
