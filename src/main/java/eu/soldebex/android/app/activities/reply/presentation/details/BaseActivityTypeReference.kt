/*
 * Kodein type token for binding or looking up BaseActivity in the dependency container.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

import org.kodein.di.TypeReference

class BaseActivityTypeReference : TypeReference<BaseActivity>()
