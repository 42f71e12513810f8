/*
 * Drives a next-steps list screen that loads results page by page and filters them by key worker,
 * room, child and a "made after" date. start() looks up the current institute, then loads the
 * first page and fills three filter dropdowns (key workers, rooms, children), each with an "All"
 * entry at position 0. The selection handlers record what the user picked, and filterClicked()
 * copies that into the ids the request sends, resets paging and reloads. Results reach the view
 * only through the LiveData fields, and a page counter decides whether a batch replaces the list
 * or is appended to it.
 */
package eu.soldebex.android.app.children.observation.manage.nextsteps.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.development.programs.LoadNextStepsChildParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.NextStepModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.manage.grouplist.ObservationChildView
import eu.soldebex.android.app.children.observation.manage.nextsteps.entities.NextStepView
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider

import kotlin.properties.Delegates

class NextStepsViewModel constructor(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    var loadNextSteps: SingleUseCase<List<NextStepModel>>,
    var loadInstituteKeyWorkers: SingleUseCase<List<User>>,
    var loadClasses: com.soldebex.domain.base.v2.SingleUseCase<List<ClassModel>, Params>,
    var dateFormatter: DateFormatter,
    var nextStepViewMapper: ModelMapper<NextStepModel, NextStepView>,
    var loadChildrensUseCase: com.soldebex.domain.base.v2.SingleUseCase<List<ChildModel>, LoadNextStepsChildParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Every loaded page is appended here, so positions in groupObservationsClicked match the
     * concatenated list shown. filterClicked() replaces it with an empty list.
     */
    var nextSteps: MutableList<NextStepModel> = mutableListOf()

    /**
     * Gets the batch that a load of page 1 returns, meaning the first load or the first load after
     * a filter.
     */
    var nextStepsFirstLoadObservable: MutableLiveData<List<MultiItemEntity>> = MutableLiveData()
    var nextStepsGroupList: MutableLiveData<List<ObservationChildView>> = MutableLiveData()
    /**
     * Gets every batch after the first, for appending to the list.
     */
    var nextStepsLoadedMoreData: MutableLiveData<List<MultiItemEntity>> = MutableLiveData()
    var nextStepsListEnded: MutableLiveData<Boolean> = MutableLiveData()
    var nextStepsListLoadMoreEnabled: MutableLiveData<Boolean> = MutableLiveData()
    var keyWorkesLoaded: MutableLiveData<List<String>> = MutableLiveData()
    var roomsLoaded: MutableLiveData<List<String>> = MutableLiveData()
    var childsLoaded: MutableLiveData<List<String>> = MutableLiveData()

    /**
     * Each of these three lists matches its dropdown, which has an "All" entry at position 0, so
     * the item at index i here is shown at dropdown position i + 1.
     */
    var keyWorkersList: List<User> = mutableListOf()
    var roomList: List<ClassModel> = mutableListOf()
    var childList: List<ChildModel> = mutableListOf()

    var madeAfterObservable: MutableLiveData<String> = MutableLiveData()
    var keyWorkerSelecctedObservable: MutableLiveData<String> = MutableLiveData()
    var roomSelectedObservable: MutableLiveData<String> = MutableLiveData()
    var childSelectedObservable: MutableLiveData<String> = MutableLiveData()

    /**
     * Pending selections, recorded by the selection handlers; null means "All" is chosen.
     */
    var currentKeyWorker: User? = null
    var currentRoomModel: ClassModel? = null
    var currentChildModel: ChildModel? = null

    /**
     * The page to request next. A successful load increments it, and filterClicked() sets it back
     * to 1.
     */
    var page = 1
    var instituteId: String = ""
    /**
     * Delegates.observable does not run its callback for the initial now(), so madeAfterObservable
     * first gets a value when start() assigns the field. After that, every assignment posts the
     * formatted date.
     */
    var madeAfterDate: Long by Delegates.observable(now()) { _, _, newValue ->
        madeAfterObservable.postValue(dateFormatter.format(newValue))
    }
    /**
     * These ids are what the next-steps request actually sends. An empty string stands for "All".
     */
    var currentKeyWorkerId: String = ""
    var currentRoomId: String = ""
    var currentChildId: String = ""
    /**
     * A copy of madeAfterDate taken only in filterClicked(), so it is 0 for the loads made before
     * the first filter.
     */
    var currentMadeAfterDate: Long = 0

    /**
     * The args map is not used. All work waits for the current institute, because every request
     * needs instituteId.
     */
    override fun start(args: Map<String, Any>) {
        getCurrentInstitute { inst ->
            instituteId = inst.id

            loadNextStepsData(instituteId)

            // Assigning the field triggers its observable callback, which posts the formatted date
            // to the view.
            madeAfterDate = now()

            getInstituteKeyWorkers()
            getInstituteRooms()

            getChildrens()
        }
    }

    /**
     * Loads children for the child dropdown, limited by currentRoomId. Any child selection is
     * cleared because the options may have changed.
     */
    private fun getChildrens() {
        setLoadingVisible(true)
        subscribeSingle(
            loadChildrensUseCase.getSingle(
                LoadNextStepsChildParams(
                    instituteId,
                    currentRoomId,
                    "1"
                )
            ), { dataSource ->
                childList = dataSource.toMutableList()
                // Child full names, with the "All" label inserted at index 0 so that dropdown
                // position 0 means no child filter.
                val roomListParesed = dataSource.map {
                    it.fullName
                }.toMutableList()
                roomListParesed.add(0, getString(R.string.all))

                // Resets the child filter to "All", so a child from an earlier room list is never
                // sent.
                currentChildId = ""
                currentChildModel = null
                childSelectedObservable.postValue(getString(R.string.all))
                childsLoaded.postValue(roomListParesed)

                // Each request hides the loading indicator when it finishes on its own, without
                // checking the other requests start() runs at the same time.
                setLoadingVisible(false)
            }, {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
    }

    /**
     * Fills roomList and the room dropdown labels, with "All" placed before the class names.
     */
    private fun getInstituteRooms() {
        setLoadingVisible(true)
        subscribeSingle(
            loadClasses.getSingle(),
            { dataSource ->
                roomList = dataSource.toMutableList()
                val roomListParesed = dataSource.map {
                    it.name
                }.toMutableList()
                roomListParesed.add(0, getString(R.string.all))
                roomsLoaded.postValue(roomListParesed)

                setLoadingVisible(false)
            }, {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
    }

    /**
     * Fills keyWorkersList and the key worker dropdown from the institute's users, with "All"
     * placed first.
     */
    private fun getInstituteKeyWorkers() {
        setLoadingVisible(true)
        subscribeSingle(
            loadInstituteKeyWorkers.getSingle(com.soldebex.domain.base.Params(Pair("institutions_id", instituteId))),
            { dataSource ->
                keyWorkersList = dataSource.toMutableList()
                val keyWorkerListParesed = dataSource.map {
                    it.fullName
                }.toMutableList()
                keyWorkerListParesed.add(0, getString(R.string.all))
                keyWorkesLoaded.postValue(keyWorkerListParesed)

                setLoadingVisible(false)
            }, {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
    }

    /**
     * The request uses the committed current*Id values and currentMadeAfterDate, not the pending
     * selections. The page number is incremented before buildNextStepsViewModels runs, because
     * that method reads it. For example, a page-1 load leaves page at 2.
     */
    private fun loadNextStepsData(instituteId: String) {
        setLoadingVisible(true)
        subscribeSingle(
            loadNextSteps.getSingle(com.soldebex.domain.base.Params(
                Pair("institutions_id", instituteId),
                Pair("page", page.toString()),
                Pair("keyWorker", currentKeyWorkerId),
                Pair("Room", currentRoomId),
                Pair("date", currentMadeAfterDate),
                Pair("child", currentChildId)
            )),
            { dataSource ->

                page += 1

                // A batch is appended even when it is empty. An empty batch also posts false to
                // nextStepsListEnded.
                nextSteps.addAll(dataSource)
                buildNextStepsViewModels(dataSource)

                if (dataSource.isEmpty()) {
                    nextStepsListEnded.postValue(false)
                }
                setLoadingVisible(false)
            }, {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
    }

    /**
     * Maps the batch through nextStepViewMapper. It sends the result to either the first-load or
     * the load-more LiveData, based on the page that was just advanced.
     */
    private fun buildNextStepsViewModels(nextStepsModelList: List<NextStepModel>) {
        val nextStepsMultyViewModelList = nextStepsModelList
            .mapFromWith(nextStepViewMapper)
            .toMutableList()

        // page has already been advanced, so 2 means the first page was just loaded
        if (page == 2) {
            nextStepsFirstLoadObservable.postValue(nextStepsMultyViewModelList)
        } else {
            nextStepsLoadedMoreData.postValue(nextStepsMultyViewModelList)
        }
    }

    /**
     * pos indexes the accumulated nextSteps list. The children of that next step are mapped to
     * views, with an empty string used when the photo or class is null.
     */
    fun groupObservationsClicked(pos: Int) {
        val observationChildModels = nextSteps[pos].children

        val observationChildView = observationChildModels.map { it ->
            ObservationChildView.Builder()
                .id(it.id)
                .name(it.fullName)
                .age(it.age)
                .avatar(it.photo ?: "")
                .className(it.classModel?.name ?: "")
                .build()
        }

        nextStepsGroupList.postValue(observationChildView)
    }

    /**
     * Requests the current page, which a previous successful load has already moved forward, using
     * the same committed filters.
     */
    fun loadMoreNextSteps() = loadNextStepsData(instituteId)

    /**
     * Position 0 is "All". A position p above 0 maps to keyWorkersList[p - 1], so p = 3 selects
     * index 2. Here a specific worker's id is applied only in filterClicked(), while "All" clears
     * currentKeyWorkerId right away.
     */
    fun keyWorkerSelected(pos: Int) {
        if (pos > 0) {
            currentKeyWorker = keyWorkersList[pos - 1]
            currentKeyWorker?.let {
                keyWorkerSelecctedObservable.postValue(it.fullName)
            }
        } else {
            currentKeyWorker = null
            currentKeyWorkerId = ""
            keyWorkerSelecctedObservable.postValue(getString(R.string.all))
        }
    }

    /**
     * Unlike the key worker, the room id is applied at once. getChildrens() runs afterwards so
     * that the child dropdown lists only that room's children.
     */
    fun roomSelected(pos: Int) {
        if (pos > 0) {
            currentRoomModel = roomList[pos - 1]
            currentRoomModel?.let {
                currentRoomId = it.id
                roomSelectedObservable.postValue(it.name)
            }
        } else {
            currentRoomModel = null
            currentRoomId = ""
            roomSelectedObservable.postValue(getString(R.string.all))
        }
        getChildrens()
    }

    /**
     * As with the other handlers, position p above 0 maps to childList[p - 1]. The chosen id is
     * stored right away, and the list reloads only in filterClicked().
     */
    fun childSelected(pos: Int) {
        if (pos > 0) {
            currentChildModel = childList[pos - 1]
            currentChildModel?.let {
                currentChildId = it.id
                childSelectedObservable.postValue(it.fullName)
            }
        } else {
            currentChildModel = null
            currentChildId = ""
            childSelectedObservable.postValue(getString(R.string.all))
        }
    }

    /**
     * Resetting page to 1 makes the next result go to nextStepsFirstLoadObservable. Replacing
     * nextSteps drops results gathered under the old filters.
     */
    fun filterClicked() {
        page = 1
        currentMadeAfterDate = madeAfterDate
        nextStepsListLoadMoreEnabled.postValue(true)
        // The ids are copied only when a selection exists. Choosing "All" has already cleared them
        // in the handlers.
        currentKeyWorker?.let {
            currentKeyWorkerId = it.id
        }
        currentRoomModel?.let {
            currentRoomId = it.id
        }
        nextSteps = mutableListOf()
        loadNextStepsData(instituteId)
    }

    /**
     * Passes all the dependencies to NextStepsViewModel, so a ViewModelProvider can build it with
     * constructor arguments.
     */
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadNextSteps: SingleUseCase<List<NextStepModel>>,
                  private val loadInstituteKeyWorkers: SingleUseCase<List<User>>,
                  private val loadClasses: com.soldebex.domain.base.v2.SingleUseCase<List<ClassModel>, Params>,
                  private val dateFormatter: DateFormatter,
                  private val nextStepView: ModelMapper<NextStepModel, NextStepView>,
                  private val  loadChildrenUseCase: com.soldebex.domain.base.v2.SingleUseCase<List<ChildModel>,  LoadNextStepsChildParams>) : ViewModelProvider.Factory {
        /**
         * Only classes that NextStepsViewModel can be assigned to are supported. The cast to T is
         * unchecked.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(NextStepsViewModel::class.java)) {
                return NextStepsViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadNextSteps,
                    loadInstituteKeyWorkers,
                    loadClasses,
                    dateFormatter,
                    nextStepView,
                    loadChildrenUseCase)
                        as T
            }
            // Any other requested class fails here instead of returning a ViewModel of the wrong
            // type.
            throw IllegalArgumentException("Unknown view model class")
        }
    }

}
