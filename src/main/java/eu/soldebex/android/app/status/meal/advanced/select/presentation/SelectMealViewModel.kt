package eu.soldebex.android.app.status.meal.advanced.select.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.SelectedChildrenWrapper
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * First step of the advanced meal report: lists the institution's meals for the chosen children;
 * picking a meal moves on to the report of that meal.
 */
class SelectMealViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstituteMeals: BaseSingleUseCase<List<InstituteMeal>>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val institutionMealLiveData = MutableLiveData<MutableList<InstituteMeal>>()
    val childsLiveData = MutableLiveData<MutableList<ClassChild>>()
    val notifyChildsDataSetChanged = MutableLiveData<Boolean>()
    val navigateAddMealLiveData = MutableLiveData<Pair<InstituteMeal, SelectedChildrenWrapper>>()
    val notifyDismissLiveData = MutableLiveData<Boolean>()

    private var children: MutableList<ClassChild> = mutableListOf()

    fun setSeletedChilds(children: MutableList<ClassChild>) {
        this.children = children
        childsLiveData.postValue(children)
    }

    override fun start(args: Map<String, Any>) {
        setLoadingVisible(true)
        subscribeSingle(loadInstituteMeals.getSingle(Params()),
            onSuccess = {
                setLoadingVisible(false)
                institutionMealLiveData.postValue(it.toMutableList())
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
    }

    /**
     * Removing the last child leaves nothing to report, so the screen closes.
     */
    fun removeChild(child: ClassChild) {
        children.remove(child)
        if (children.isEmpty()) {
            notifyDismissLiveData.postValue(true)
        } else {
            notifyChildsDataSetChanged.postValue(true)
        }
    }

    fun onMealSelected(meal: InstituteMeal) {
        navigateAddMealLiveData.postValue(meal to SelectedChildrenWrapper(children.toList()))
    }
}
