/*
 * Loads the tools once start runs, maps each domain Tool to a ToolView with the injected mapper,
 * and posts the list for ToolsFragment. The loading indicator is shown for the call and hidden on
 * success and failure alike.
 */
package eu.soldebex.android.app.main.tools

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Tool
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ToolView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The tools the user may open at the current institution.
 */
class ToolsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadTools: BaseSingleUseCase<List<Tool>>,
    private val toolViewMapper: ModelMapper<Tool, ToolView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val toolsLiveData = MutableLiveData<List<ToolView>>()

    override fun start(args: Map<String, Any>) {
        setLoadingVisible(true)
        subscribeSingle(loadTools.getSingle(), { tools ->
            setLoadingVisible(false)
            // Emptiness is judged on the loaded list, before mapping.
            setEmpty(tools.isEmpty())
            toolsLiveData.postValue(tools.mapFromWith(toolViewMapper))
        }, {
            setLoadingVisible(false)
            // A failed load leaves toolsLiveData unchanged and only reports the error message.
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }
}
