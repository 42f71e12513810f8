package eu.soldebex.android.app.classes.di

import com.soldebex.domain.status.IStatusUpdatedObservable

import org.kodein.di.TypeReference

/**
 * Reusable type token for resolving the IStatusUpdatedObservable binding.
 */
class StatusUpdatedObservableTypeReference : TypeReference<IStatusUpdatedObservable>()
