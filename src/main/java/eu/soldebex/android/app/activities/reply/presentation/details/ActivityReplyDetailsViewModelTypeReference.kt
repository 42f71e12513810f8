/*
 * Kodein type token for binding or looking up ActivityReplyDetailsViewModel in the dependency
 * container.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import org.kodein.di.TypeReference

class ActivityReplyDetailsViewModelTypeReference : TypeReference<ActivityReplyDetailsViewModel>()
