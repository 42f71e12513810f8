/*
 * Kodein type token for binding or looking up BaseFragment in the dependency container.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment

import org.kodein.di.TypeReference

class BaseFragmentTypeReference : TypeReference<BaseFragment>()
