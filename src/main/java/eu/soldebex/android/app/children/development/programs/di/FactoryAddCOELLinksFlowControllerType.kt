/*
 * Kodein type token naming AddCOELLinksFlowController, the type that
 * AddCOELLinksFlowControllerProvider builds.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.flow.AddCOELLinksFlowController
import org.kodein.di.TypeReference

class FactoryAddCOELLinksFlowControllerType : TypeReference<AddCOELLinksFlowController>()
