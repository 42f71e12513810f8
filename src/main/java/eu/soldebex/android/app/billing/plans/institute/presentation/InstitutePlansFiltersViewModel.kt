/*
 * Keeps the filter selections for institute plans in step across five kinds of list: plan
 * statuses, child statuses, calculation methods, rooms and pricing groups. The selection state
 * lives in the isSelected flags of lists the caller passes in, and the view model changes those
 * flags in place. Each handler flips the tapped entry, or every entry when the tapped one is the
 * "all" entry, then re-derives the "all" entry's flag. It then posts to a LiveData so the screen
 * can redraw. The notify flags only signal a change; the rooms and pricing-group LiveData carry
 * the current selection.
 */
package eu.soldebex.android.app.billing.plans.institute.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.CalculationMethodView
import eu.soldebex.android.app.entities.ChildStatusView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.PlanStatusView
import eu.soldebex.android.app.entities.PricingGroupView
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider

class InstitutePlansFiltersViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {
    val planStatusesLiveData = MutableLiveData<List<PlanStatusView>>()
    val childStatusesLiveData = MutableLiveData<List<ChildStatusView>>()
    val methodsLiveData = MutableLiveData<List<CalculationMethodView>>()
    val roomsLiveData = MutableLiveData<List<ClassView>>()
    /**
     * The shown code only ever posts true here and on the other two Boolean notifiers, so
     * observers must re-read their lists to learn what changed.
     */
    val notifyPlanStatusChanged = MutableLiveData<Boolean>()
    val notifyChildStatusChanged = MutableLiveData<Boolean>()
    val notifyCalculationMethodChanged = MutableLiveData<Boolean>()
    val notifyRoomsChanged = MutableLiveData<List<ClassView>>()
    val notifyPricingGroups = MutableLiveData<String>()

    fun onChildStatusSelected(
        childStatusesList: List<ChildStatusView>,
        childStatusView: ChildStatusView
    ) {
        // The old state is read before any flag changes, so every affected entry gets the same new
        // value. For example, tapping a selected "all" entry clears every entry, the "all" entry
        // included.
        val isSelected = childStatusView.isSelected

        // This branch skips checkIfAllStatusesSelected, because all entries, "all" included,
        // already share one value.
        if (childStatusView.code == "all") {
            childStatusesList.map {
                it.isSelected = !isSelected
            }
        } else {
            // Entries are matched with equals, so every entry equal to the tapped one flips. The
            // "all" entry is then recomputed, which throws if the list has no entry with code
            // "all".
            childStatusesList.filter { it == childStatusView }
                .map {
                    it.isSelected = !isSelected
                }
            checkIfAllStatusesSelected(childStatusesList)
        }

        notifyChildStatusChanged.postValue(true)
    }

    fun onPlanStatusSelected(
        planStatusesList: List<PlanStatusView>,
        planStatusView: PlanStatusView
    ) {
        val isSelected = planStatusView.isSelected

        if (planStatusView.code == "all") {
            planStatusesList.map {
                it.isSelected = !isSelected
            }
        } else {
            planStatusesList.filter { it == planStatusView }
                .map {
                    it.isSelected = !isSelected
                }

            checkIfAllPlansSelected(planStatusesList)
        }

        notifyPlanStatusChanged.postValue(true)
    }

    fun onMethodSelected(
        calculationMethods: List<CalculationMethodView>,
        calculationMethodView: CalculationMethodView
    ) {
        val isSelected = calculationMethodView.isSelected

        // Unlike the other handlers, methods are matched by their method string and not by equals,
        // so all entries sharing that string flip together.
        if (calculationMethodView.method == "all") {
            calculationMethods.map {
                it.isSelected = !isSelected
            }
        } else {
            calculationMethods.filter { it.method == calculationMethodView.method }
                .map {
                    it.isSelected = !isSelected
                }

            checkIfAllMethodsSelected(calculationMethods)
        }

        notifyCalculationMethodChanged.postValue(true)
    }

    fun onRoomSelected(
        classViewList: List<ClassView>,
        classView: ClassView
    ) {
        val isSelected = classView.isSelected

        // For rooms the "all" entry is marked by id "-1", not by "all".
        if (classView.id == "-1") {
            classViewList.map {
                it.isSelected = !isSelected
            }
        } else {
            classViewList.filter { it == classView }
                .map {
                    it.isSelected = !isSelected
                }

            checkIfAllRoomsSelected(classViewList)
        }

        // Posts only real rooms. For example, with entries -1, A and B and only A selected, the
        // list [A] is posted. After "all" is selected, [A, B] is posted.
        notifyRoomsChanged.postValue(classViewList.filter { it.isSelected && it.id != "-1" })
    }

    fun onPricingGroupSelected(
        pricingGroups: List<PricingGroupView>,
        pricingGroupView: PricingGroupView
    ) {
        val isSelected = pricingGroupView.isSelected

        if (pricingGroupView.id == "all") {
            pricingGroups.map {
                it.isSelected = !isSelected
            }
        } else {
            pricingGroups.filter { it == pricingGroupView }
                .map {
                    it.isSelected = !isSelected
                }

            checkIfAllPricingGroupsSelected(pricingGroups)
        }

        // This all() check includes the "all" entry, which by now mirrors the others. For example,
        // with entries all, G1 and G2 and only G1 selected, the text is built from [G1]. When
        // every group is selected, the localized "all" string is shown instead.
        val pricingGroupsAdapter = if (pricingGroups.all { it.isSelected }) {
            getString(R.string.all)
        } else {
            pricingGroups.filter { it.isSelected }.toCommaSeparated()
        }

        notifyPricingGroups.postValue(pricingGroupsAdapter)
    }

    // The entry with id "-1" stands for "all rooms"; it is selected only when every other room is.
    private fun checkIfAllRoomsSelected(classesList: List<ClassView>) {
        // first() throws NoSuchElementException if no "-1" entry exists. If "-1" is the only
        // entry, all() on the empty rest is true, so the entry becomes selected.
        classesList.first { it.id == "-1" }.isSelected =
            classesList.filter { it.id != "-1" }.all { it.isSelected }
    }

    /**
     * Uses the same rule as the rooms check, with id "all" as the marker. The pricing-group
     * summary in onPricingGroupSelected relies on this result.
     */
    private fun checkIfAllPricingGroupsSelected(pricingGroups: List<PricingGroupView>) {
        pricingGroups.first { it.id == "all" }.isSelected =
            pricingGroups.filter { it.id != "all" }.all { it.isSelected }
    }

    /**
     * Keyed on the method string, matching how onMethodSelected picks entries.
     */
    private fun checkIfAllMethodsSelected(calculationMethods: List<CalculationMethodView>) {
        calculationMethods.first { it.method == "all" }.isSelected =
            calculationMethods.filter { it.method != "all" }.all { it.isSelected }
    }

    private fun checkIfAllPlansSelected(planStatusesList: List<PlanStatusView>) {
        planStatusesList.first { it.code == "all" }.isSelected =
            planStatusesList.filter { it.code != "all" }.all { it.isSelected }
    }

    private fun checkIfAllStatusesSelected(childStatusesList: List<ChildStatusView>) {
        childStatusesList.first { it.code == "all" }.isSelected =
            childStatusesList.filter { it.code != "all" }.all { it.isSelected }
    }

    /**
     * Returns the same list that onRoomSelected posts, for callers that read it directly instead
     * of observing.
     */
    fun getSelectedRooms(rooms: List<ClassView>): List<ClassView> {
        return rooms.filter {
            it.id != "-1" && it.isSelected
        }
    }

    /**
     * Builds the same summary text as onPricingGroupSelected but leaves the flags unchanged.
     */
    fun getSelectedPricingGroups(pricingGroups: List<PricingGroupView>): String {
        return if (pricingGroups.all { it.isSelected }) {
            getString(R.string.all)
        } else {
            pricingGroups.filter { it.isSelected }.toCommaSeparated()
        }
    }

    /**
     * Deselects every entry in all five lists, "all" entries included, so the lists stay
     * consistent without running the check helpers.
     */
    fun onClearSelected(
        childStatusesList: List<ChildStatusView>,
        calculationMethods: List<CalculationMethodView>,
        planStatusesList: List<PlanStatusView>,
        rooms: List<ClassView>,
        pricingGroups: List<PricingGroupView>
    ) {
        childStatusesList.map {
            it.isSelected = false
        }

        calculationMethods.map {
            it.isSelected = false
        }

        planStatusesList.map {
            it.isSelected = false
        }

        rooms.map {
            it.isSelected = false
        }

        pricingGroups.map {
            it.isSelected = false
        }

        notifyPlanStatusChanged.postValue(true)
        notifyChildStatusChanged.postValue(true)
        notifyCalculationMethodChanged.postValue(true)
        // Posts an empty list and an empty string, the values that match a cleared selection, so
        // room and pricing observers get no stale content.
        notifyRoomsChanged.postValue(listOf())
        notifyPricingGroups.postValue("")
    }

    /**
     * No set-up is needed, so the arguments are ignored.
     */
    override fun start(args: Map<String, Any>) {}

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider
    ) : ViewModelProvider.Factory {
        /**
         * isAssignableFrom also accepts supertypes of this view model. The cast to T is unchecked,
         * and any other class makes create throw.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(InstitutePlansFiltersViewModel::class.java)) {
                return InstitutePlansFiltersViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
