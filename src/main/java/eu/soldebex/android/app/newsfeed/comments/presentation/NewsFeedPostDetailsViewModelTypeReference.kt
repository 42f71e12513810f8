/*
 * Kodein type token that keeps NewsFeedPostDetailsViewModel as its runtime type argument.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import org.kodein.di.TypeReference

class NewsFeedPostDetailsViewModelTypeReference : TypeReference<NewsFeedPostDetailsViewModel>()
