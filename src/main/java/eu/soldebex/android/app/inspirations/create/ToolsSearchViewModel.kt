/*
 * Keeps a master list of tools and posts filtered views of it. search stores the query and posts
 * matching tools; addToTools inserts a ticked new tool and re-runs the stored query. setAllTools
 * posts nothing, so a search call must follow before observers see the tools. Ticking flips the
 * flag on the shared tool object and only asks for a redraw.
 */
package eu.soldebex.android.app.inspirations.create

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.entities.InspirationsTool
import com.soldebex.domain.inspirations.IInspirationsStatePublisher
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Ticks the tools an inspiration needs among the given ones, searched by name; a name that matches
 * no tool can be added as a new, ticked tool. Done tells the create screen the ticks changed.
 */
class ToolsSearchViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val inspirationStatePublisher: IInspirationsStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val toolsLiveData = MutableLiveData<List<InspirationsTool>>()
    val notifyDataChangedLiveData = MutableLiveData<Boolean>()
    /**
     * Master copy; the posted lists are filters over it that hold the same tool objects.
     */
    private val allTools: MutableList<InspirationsTool> = mutableListOf()
    private var searchText = ""

    override fun start(args: Map<String, Any>) {
    }

    fun setAllTools(tools: List<InspirationsTool>) {
        allTools.clear()
        allTools.addAll(tools)
    }

    fun search(searchText: String) {
        this.searchText = searchText
        // Case-insensitive substring match, and an empty query matches every tool. Example: with
        // "Glue" and "Scissors", the query "sc" posts only "Scissors".
        toolsLiveData.postValue(allTools.filter { it.name.contains(searchText, true) })
    }

    fun addToTools(title: String) {
        if (title.isBlank()) return
        // Index 0 puts the new tool first in any result that includes it.
        allTools.add(0, InspirationsTool(name = title, type = InspirationsTool.TYPE_ADD_NEW, isNew = true, isSelected = true))
        search(searchText)
    }

    fun setToolChecked(tool: InspirationsTool) {
        tool.isSelected = !tool.isSelected
        // The flag changes on an object the adapter already shows, so only a redraw signal is
        // posted, not a new list.
        notifyDataChangedLiveData.postValue(true)
    }

    fun notifyToolsSelected() = inspirationStatePublisher.notifyToolsSelected()
}
