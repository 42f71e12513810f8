/*
 * Kodein type token naming SelectElectLinksViewModel from the elect subpackage.
 * FactorySelectElectLinksViewModelType names it too.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.presentation.elect.SelectElectLinksViewModel
import org.kodein.di.TypeReference

class BindSelectElectLinksViewModelType : TypeReference<SelectElectLinksViewModel>()
