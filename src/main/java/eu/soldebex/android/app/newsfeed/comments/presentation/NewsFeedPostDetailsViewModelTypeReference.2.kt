/*
 * Kodein type token capturing NewsFeedPostDetailsViewModel as a generic type at runtime.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import org.kodein.di.TypeReference

class NewsFeedPostDetailsViewModelTypeReference : TypeReference<NewsFeedPostDetailsViewModel>()
