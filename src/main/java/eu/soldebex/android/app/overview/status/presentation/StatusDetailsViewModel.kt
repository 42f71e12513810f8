/*
 * Loads the people in one status for the current institute and flattens them into rows for a grid
 * adapter. The current institute is read from the session first, and then that institute's data is
 * requested for the status code. A header is left out when its list is empty. The loading
 * indicator is shown for the request and hidden on both success and failure.
 */
package eu.soldebex.android.app.overview.status.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.StatusData
import com.soldebex.domain.entities.StatusDataUser
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.StatusDataClassView
import eu.soldebex.android.app.entities.StatusDataHeaderView
import eu.soldebex.android.app.entities.StatusUserView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Who is in one status across the institution, class by class: each class row is followed by its
 * children and its staff, each under a sub-header.
 */
class StatusDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstituteStatusData: SingleUseCase<List<StatusData>>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val statusDataLiveData = MutableLiveData<List<MultiItemEntity>>()

    /**
     * Nothing loads on start. Data arrives only through loadStatusData.
     */
    override fun start(args: Map<String, Any>) {
    }

    fun loadStatusData(statusCode: String) {
        setLoadingVisible(true)
        // flatMap chains the two requests, so the status request starts only after the institute
        // is known. A failure in either one ends in onError.
        subscribeSingle(sessionManager.getCurrentInstitute().flatMap { institute ->
            loadInstituteStatusData.getSingle(Params(PARAM_INSTITUTE_ID to institute.id, PARAM_STATUS_CODE to statusCode))
        }, onSuccess = { list ->
            setLoadingVisible(false)
            statusDataLiveData.postValue(list.flatMap { mapClass(it) })
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    private fun mapClass(statusData: StatusData): List<MultiItemEntity> {
        // Every class gets its row even when both lists are empty, so such a class still appears
        // as a bare row.
        val items = mutableListOf<MultiItemEntity>(StatusDataClassView(statusData.avatar, statusData.name))
        if (statusData.children.isNotEmpty()) {
            items.add(StatusDataHeaderView(getString(R.string.children)))
            items.addAll(statusData.children.map { it.toView() })
        }
        if (statusData.staff.isNotEmpty()) {
            items.add(StatusDataHeaderView(getString(R.string.staff)))
            items.addAll(statusData.staff.map { it.toView() })
        }
        return items
    }

    /**
     * Passes false as the third StatusUserView argument for every user and carries the sleep check
     * count through.
     */
    private fun StatusDataUser.toView() = StatusUserView(avatar, name, false, sleepCheckCount)

    companion object {
        // Keys of the use case Params; they must match the names the status-data use case reads.
        const val PARAM_INSTITUTE_ID = "institute_id"
        const val PARAM_STATUS_CODE = "status_code"
    }
}
