/*
 * Keeps the chosen date and view mode between loads, so every reload reuses them. start reads a
 * permission, resubscribes to bring-speed events and waits for the current institute before the
 * first load, because the request carries a flag taken from the curriculum. Each load posts the
 * display date and shows loading. On success it fills in missing age bands and the current view
 * mode, then posts the details. changeSubCategoryViewMode rewrites the details already loaded, in
 * place.
 */
package eu.soldebex.android.app.children.development.progressDetails.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.ChildProgressDetailsModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.Disposable

/**
 * Loads a child's progress in every area as of a chosen day (today at first) and keeps the view
 * mode of the sub-areas: "percentage" or "overall_ages".
 */
class ProgressDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadProgressDetails: SingleUseCase<ChildProgressDetailsModel>,
    private val dateFormatter: DateFormatter,
    private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable,
    loadCOELProgram: SingleUseCase<COELProgram>,
    eyoCoelMapper: UniModelMapper<EYOCategory, COELCategory>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val progressDetailsLiveData = MutableLiveData<ChildProgressDetailsModel>()
    val startDateLiveData = MutableLiveData<String>()
    val notifyAdapterChanges = MutableLiveData<Boolean>()

    var childId = ""
    var childName = ""
    var canManageTools = false

    /**
     * Each load overwrites this, so start and bring-speed reloads keep the last day chosen.
     */
    private var date = now()
    /**
     * Stored so that details loaded later get the mode last set in changeSubCategoryViewMode.
     */
    private var viewMode = "percentage"
    private var isHdlh = false
    private var bringSpeedDisposable: Disposable? = null

    fun setSelectedChildrenData(childId: String, childName: String) {
        this.childId = childId
        this.childName = childName
    }

    override fun start(args: Map<String, Any>) {
        isPermissionsGranted(listOf("manage_child_development_tools")) {
            canManageTools = it["manage_child_development_tools"] ?: false
        }
        // Disposing first stops repeated start calls from stacking subscriptions, each of which
        // would reload on every bring-speed event.
        bringSpeedDisposable?.dispose()
        bringSpeedDisposable = childDevelopmentStatusObservable.subscribeOnBringSpeed { loadProgressDetails(date) }
        getCurrentInstitute {
            // A null institute or curriculum gives a null code, which is not in the list, so the
            // flag stays false. Any of the four codes sets it.
            isHdlh = it?.curriculum?.code in listOf("hdlh_system", "ecec_system", "fpkg_system", "lpfo_system")
            loadProgressDetails(date)
        }
    }

    fun loadProgressDetails(time: Long) {
        date = time
        startDateLiveData.postValue(dateFormatter.formatDisplayDate(time))
        setLoadingVisible(true)
        subscribeSingle(loadProgressDetails.getSingle(Params(
            "hdlh_system" to isHdlh,
            "children_id" to childId,
            "date" to dateFormatter.formatToServerMainDate(time)
        )), { details ->
            setLoadingVisible(false)
            details.categories.forEach { category ->
                // The arrows of an area step from its selected age band, so every area needs one.
                if (category.selectedAgeBandId.isEmpty()) {
                    // For bands [a, b], an area with no selection gets a. With no bands,
                    // firstOrNull gives null and the id stays empty.
                    category.selectedAgeBandId = details.ageBands.firstOrNull()?.id.orEmpty()
                }
                // Fresh details arrive without the view mode, so the stored one is applied here.
                category.subCategories.forEach { it.progressViewMode = viewMode }
            }
            progressDetailsLiveData.postValue(details)
        }, {
            setLoadingVisible(false)
            notifyError(getErrorMessage(it), 0)
        })
    }

    fun changeSubCategoryViewMode(mode: String) {
        viewMode = mode
        // If nothing has been loaded yet, nothing changes here; the stored mode still reaches the
        // next load.
        progressDetailsLiveData.value?.categories?.forEach { category ->
            category.subCategories.forEach { it.progressViewMode = mode }
        }
        // The objects were changed in place rather than reposted, so this flag tells the screen to
        // redraw its adapter.
        notifyAdapterChanges.postValue(true)
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the bring-speed subscription together with the view model, so events stop starting
        // loads.
        bringSpeedDisposable?.dispose()
    }
}
