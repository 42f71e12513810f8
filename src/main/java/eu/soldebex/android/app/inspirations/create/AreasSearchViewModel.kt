/*
 * Keeps the picked areas and filters allAreas against a query. Each change to the picked set is
 * emitted as a fresh copy on selectedAreasObservable, and each search emits its matches on
 * areasObservable. allAreas must be filled before search finds anything.
 */
package eu.soldebex.android.app.inspirations.create

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.subjects.PublishSubject

/**
 * Searches the areas an inspiration can be applied to by name or abbreviation and keeps the ones
 * picked; an area already picked is not offered again.
 */
class AreasSearchViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val areasObservable: PublishSubject<List<EYOCategory>> = PublishSubject.create()
    val selectedAreasObservable: PublishSubject<List<EYOCategory>> = PublishSubject.create()
    val selectedAreas: MutableList<EYOCategory> = mutableListOf()
    var allAreas: List<EYOCategory> = listOf()

    override fun start(args: Map<String, Any>) {
    }

    fun search(query: String) {
        // Matching ignores case and looks for the query anywhere in the name or abbreviation; an
        // empty query matches every area not yet picked.
        areasObservable.onNext(allAreas.filter {
            !selectedAreas.contains(it) && (it.name.contains(query, true) || it.abbreviation.contains(query, true))
        })
    }

    fun addToAreas(area: EYOCategory) {
        // Adding an area twice keeps one entry, but the list is still emitted.
        if (!selectedAreas.contains(area)) selectedAreas.add(area)
        selectedAreasObservable.onNext(selectedAreas.toList())
    }

    fun removeFromAreas(area: EYOCategory) {
        // Removing an area that is not in the list changes nothing, yet the list is emitted again.
        selectedAreas.remove(area)
        selectedAreasObservable.onNext(selectedAreas.toList())
    }
}
