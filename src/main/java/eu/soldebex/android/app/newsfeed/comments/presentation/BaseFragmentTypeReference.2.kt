/*
 * Kodein type token that keeps the BaseFragment type argument for runtime lookups.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment

import org.kodein.di.TypeReference

class BaseFragmentTypeReference : TypeReference<BaseFragment>()
