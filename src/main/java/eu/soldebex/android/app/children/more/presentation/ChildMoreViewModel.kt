/*
 * Loads the menu for one child and tracks which entry the user picks. loadMoreMenu must run first,
 * because it stores the child that selectItem later attaches as the navigation tag, and it fills
 * menuItemsLiveData, whose items selectItem marks. The menu or an error reaches the screen through
 * LiveData and the base class's error observer, and the loading indicator is hidden on both paths.
 */
package eu.soldebex.android.app.children.more.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.more.LoadChildMoreMenuParams
import com.soldebex.domain.entities.ChildProfileMenuItem
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Loads the child's "more" menu; a selected item is marked and sent as a navigation event whose
 * id is the item id and whose tag is the child.
 */
class ChildMoreViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildMoreMenu: SingleUseCase<List<ChildProfileMenuItem>, LoadChildMoreMenuParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val menuItemsLiveData = MutableLiveData<List<ChildProfileMenuItem>>()
    val selectedItemLiveData = MutableLiveData<ChildProfileMenuItem>()

    /**
     * Null until loadMoreMenu runs, so a selectItem call made before that sends a navigation event
     * tagged with null.
     */
    var child: ChildModelView? = null
        private set

    override fun start(args: Map<String, Any>) {}

    fun loadMoreMenu(child: ChildModelView) {
        // The child is stored before the request starts, so a selection made while the menu is
        // still loading still carries it.
        this.child = child
        setLoadingVisible(true)
        subscribeSingle(loadChildMoreMenu.getSingle(LoadChildMoreMenuParams(child.id)), {
            setLoadingVisible(false)
            menuItemsLiveData.postValue(it)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun selectItem(item: ChildProfileMenuItem) {
        // The items are changed in place: every item whose id equals the chosen one becomes
        // selected and all others are cleared. If no menu has loaded yet, nothing is marked but
        // the event is still sent.
        menuItemsLiveData.value?.forEach { it.isSelected = it.id == item.id }
        selectedItemLiveData.postValue(item)
        notifyNavigationEvent(NavigationEvent(item.id, child))
    }
}
