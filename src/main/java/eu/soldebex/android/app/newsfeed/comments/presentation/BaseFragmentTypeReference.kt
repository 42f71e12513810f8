/*
 * Kodein type token for BaseFragment; subclassing keeps the generic argument at runtime.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import org.kodein.di.TypeReference

class BaseFragmentTypeReference : TypeReference<BaseFragment>()
