/*
 * Kodein type token that resolves INewsFeedObservable for the class overview.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.newsfeed.INewsFeedObservable

import org.kodein.di.TypeReference

class ClassOverviewVmNewsFeedObservableType : TypeReference<INewsFeedObservable>()
