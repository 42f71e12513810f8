/*
 * Kodein type token naming SelectCOELLinksViewModel. FactorySelectCOELLinksViewModelType names the
 * same type.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.presentation.SelectCOELLinksViewModel
import org.kodein.di.TypeReference

class BindSelectCOELLinksViewModelType : TypeReference<SelectCOELLinksViewModel>()
