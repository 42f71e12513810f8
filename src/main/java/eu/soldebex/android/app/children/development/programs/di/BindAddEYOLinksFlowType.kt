/*
 * Kodein type token naming AddEYOLinksFlow, so that flow can be bound and resolved by type.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.flow.AddEYOLinksFlow
import org.kodein.di.TypeReference

class BindAddEYOLinksFlowType : TypeReference<AddEYOLinksFlow>()
