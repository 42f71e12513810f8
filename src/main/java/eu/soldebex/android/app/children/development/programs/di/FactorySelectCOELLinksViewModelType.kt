/*
 * Kodein type token naming SelectCOELLinksViewModel, the type that
 * SelectCOELLinksViewModelProvider returns.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.presentation.SelectCOELLinksViewModel
import org.kodein.di.TypeReference

class FactorySelectCOELLinksViewModelType : TypeReference<SelectCOELLinksViewModel>()
