/*
 * Searches an institution's groups by name. The first search loads them through loadGroups and
 * maps them with classViewModelMapper. The mapped list is cached, so later searches only filter
 * it. Each search records its query, and results go out on groupsObservable without filtered ids
 * or names that don't match. Changing the institution drops the cache. A load that finishes after
 * the institution changed is ignored.
 */
package eu.soldebex.android.app.group.search

import android.app.Application
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.groups.LoadGroupsParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.subjects.PublishSubject

/**
 * Searches the institution's groups by name; groups already picked (the filtered ones) are left
 * out of the results. The groups are loaded once per institution and searched locally.
 */
class GroupsSearchViewModel(application: Application,
                            sessionManager: ISessionManager,
                            permissionsManager: IPermissionsManager,
                            stringProvider: IStringProvider,
                            private val loadGroups: BaseSingleUseCase<List<ClassModel>, LoadGroupsParams>,
                            private val classViewModelMapper: ModelMapper<ClassModel, ClassView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * A PublishSubject, so a subscriber sees only results emitted after it subscribed.
     */
    val groupsObservable: PublishSubject<List<ClassView>> = PublishSubject.create()

    private var institutionID = ""
    private var groups: List<ClassView>? = null
    private val filteredIds = mutableSetOf<String>()
    /**
     * Kept as a field so a load finishing later filters by the latest query, not the one that
     * started it.
     */
    private var lastQuery = ""

    override fun start(args: Map<String, Any>) {
        // Groups load on the first search.
    }

    fun setInstitutionID(institutionID: String) {
        if (this.institutionID != institutionID) {
            this.institutionID = institutionID
            // A null cache makes the next search load the new institution's groups; setting the
            // same ID again keeps the cache.
            groups = null
        }
    }

    fun search(query: String) {
        lastQuery = query
        val loaded = groups
        if (loaded != null) {
            publishResults(loaded)
            return
        }
        setLoadingVisible(true)
        // Captured to discard stale loads: if A is loading and the ID becomes B, A's result
        // arrives with requestedID != institutionID and nothing is cached or published.
        val requestedID = institutionID
        loadGroups.getSingle(LoadGroupsParams(institutionID)).subscribeSingle(
                onSuccess = { models ->
                    setLoadingVisible(false)
                    if (requestedID == institutionID) {
                        val views = models.map { classViewModelMapper.mapFrom(it) }
                        groups = views
                        publishResults(views)
                    }
                },
                onError = {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
        )
    }

    fun addFiltered(groups: List<ClassView>) {
        // Stores ids only; a set ignores an id added twice.
        filteredIds.addAll(groups.map { it.id })
    }

    fun removeFiltered(group: ClassView) {
        filteredIds.remove(group.id)
    }

    /**
     * Replaces the whole filter instead of adding to it.
     */
    fun setFiltered(groups: List<ClassView>) {
        filteredIds.clear()
        addFiltered(groups)
    }

    private fun publishResults(all: List<ClassView>) {
        groupsObservable.onNext(all.filter {
            // The query is trimmed, and a query that is blank after trimming matches every name;
            // for example " art " matches "Art class" case-insensitively.
            it.id !in filteredIds && it.name.contains(lastQuery.trim(), ignoreCase = true)
        })
    }
}
