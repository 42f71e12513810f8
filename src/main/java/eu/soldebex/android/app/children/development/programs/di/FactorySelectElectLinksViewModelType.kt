/*
 * Kodein type token naming SelectElectLinksViewModel from the elect subpackage, used for a factory
 * binding of that view model.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.presentation.elect.SelectElectLinksViewModel
import org.kodein.di.TypeReference

class FactorySelectElectLinksViewModelType : TypeReference<SelectElectLinksViewModel>()
