/*
 * Loads the option groups once per start, maps them for the view and reports an empty result
 * through setEmpty. On a selection it first asks checkUserHasAccess, then sends the option to
 * openOptionLiveData, or sends true to accessDeniedLiveData when access is refused.
 */
package eu.soldebex.android.app.options.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.CanAccessModel
import com.soldebex.domain.entities.OptionGroup
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The institution options the user may manage, grouped. An option opens only while the user may
 * still use the institution.
 */
class OptionsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadOptions: SingleUseCase<List<OptionGroup>, Params>,
    private val modelMapper: UniModelMapper<OptionGroup, OptionGroupView>,
    private val checkUserHasAccess: BaseSingleUseCase<CanAccessModel, Params>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val optionsLiveData = MutableLiveData<List<OptionGroupView>>()
    val openOptionLiveData = SingleLiveEvent<OptionView>()
    val accessDeniedLiveData = SingleLiveEvent<Boolean>()

    /**
     * args are ignored, and loadOptions runs with no params.
     */
    override fun start(args: Map<String, Any>) {
        setLoadingVisible(true)
        subscribeSingle(loadOptions.getSingle(), { groups ->
            setLoadingVisible(false)
            // setEmpty is based on the unmapped groups, so an empty result both flags the screen
            // as empty and posts an empty list.
            setEmpty(groups.isEmpty())
            optionsLiveData.postValue(groups.mapFromWith(modelMapper))
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun onOptionSelected(option: OptionView) {
        // The access check runs on every tap, so nothing opens until it answers. If the check
        // itself fails, an error is shown and nothing opens.
        subscribeSingle(checkUserHasAccess.getSingle(), {
            // Only the canAccess flag is read from the result.
            if (it.canAccess) openOptionLiveData.postValue(option) else accessDeniedLiveData.postValue(true)
        }, {
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }
}
