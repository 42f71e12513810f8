/*
 * Holds the child's about menu and the current selection in it. setChildSensitiveData should be
 * called before loadAboutMenu, because the load reads the sensitive data when it builds its
 * parameters. The load also stores the child's id. Results go to menuItemsLiveData and errors go
 * to the error observer.
 */
package eu.soldebex.android.app.children.about.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.about.LoadChildAboutMenuParams
import com.soldebex.domain.entities.ChildProfileMenuItem
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Loads the child's "about" menu; on tablets a selection is sent back as a navigation event with
 * the item id.
 */
class ChildAboutViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildAboutMenu: SingleUseCase<List<ChildProfileMenuItem>, LoadChildAboutMenuParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val menuItemsLiveData = MutableLiveData<List<ChildProfileMenuItem>>()

    var childId: String = ""
        private set
    private var sensitiveData: ChildrenSensitiveData = ChildrenSensitiveData()
    val childSensitiveData: ChildrenSensitiveData
        get() = sensitiveData

    /**
     * Nothing is loaded on start; loading waits for loadAboutMenu.
     */
    override fun start(args: Map<String, Any>) {}

    fun setChildSensitiveData(childSensitiveData: ChildrenSensitiveData) {
        sensitiveData = childSensitiveData
    }

    fun loadAboutMenu(child: ChildModelView) {
        childId = child.id
        setLoadingVisible(true)
        val params = LoadChildAboutMenuParams(child.id, child.unApprovedPermissionsCount, childSensitiveData)
        // The loading indicator is hidden whether the load succeeds or fails.
        subscribeSingle(loadChildAboutMenu.getSingle(params), {
            setLoadingVisible(false)
            menuItemsLiveData.postValue(it)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun selectItem(item: ChildProfileMenuItem) {
        // Every item with the chosen id is marked selected in place and all others are unmarked,
        // then the same list is posted again so observers redraw. If no menu is loaded, nothing is
        // posted, but the navigation event is still sent.
        menuItemsLiveData.value?.forEach { it.isSelected = it.id == item.id }
        menuItemsLiveData.value?.let { menuItemsLiveData.postValue(it) }
        notifyNavigationEvent(NavigationEvent(item.id, item))
    }
}
