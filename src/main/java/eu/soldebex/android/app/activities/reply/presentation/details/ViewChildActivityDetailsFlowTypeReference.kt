/*
 * Kodein type token for binding or looking up ViewChildActivityDetailsFlow in the dependency
 * container by its full type.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import eu.soldebex.android.app.activities.view.replies.flow.ViewChildActivityDetailsFlow

import org.kodein.di.TypeReference

class ViewChildActivityDetailsFlowTypeReference : TypeReference<ViewChildActivityDetailsFlow>()
