/*
 * Kodein type token naming AddCOELLinksFlow, so that flow can be bound and resolved by type.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.flow.AddCOELLinksFlow
import org.kodein.di.TypeReference

class BindAddCOELLinksFlowType : TypeReference<AddCOELLinksFlow>()
