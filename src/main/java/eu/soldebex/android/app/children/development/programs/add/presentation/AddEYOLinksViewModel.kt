/*
 * Loads a program tree of categories, subcategories, age bands and links for a set of children,
 * lets the screen mark links, and on done trims the tree to the chosen parts and publishes it.
 * `start` subscribes to subcategory link changes and posts a title. `loadProgram` fetches the
 * program and, when `isComingFromPost` is set, marks earlier selections again by id.
 * `onLinksChanged` recounts the owning category after each subcategory edit, and `onDoneClick`
 * prunes the tree, sends it to `linksStatePublisher` and posts dismiss. All of these read and
 * change the same `program` objects in place, and the public flags must be set before `start` and
 * `loadProgram` run, since they read them.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.children.development.programs.IEYOLinksStateObserver
import com.soldebex.domain.children.development.programs.IEYOLinksStatePublisher
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable

import kotlin.properties.Delegates

/**
 * Built through `Factory` below, which passes the same seven dependencies in the same order; the
 * first four go on to `BaseViewModel`.
 */
class AddEYOLinksViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadEYOProgram: SingleUseCase<EYOProgram>,
    private val linksStateObserver: IEYOLinksStateObserver,
    private val linksStatePublisher: IEYOLinksStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    // =========================================================================
    // LiveData
    // =========================================================================

    val titleLiveData = MutableLiveData<String>()
    /**
     * Fed only by the `program` delegate, so it posts on every assignment of `program` but not for
     * the initial empty value.
     */
    val programLiveData = MutableLiveData<EYOProgram>()
    /**
     * Posted by `showSubCategory` with everything the subcategory view needs in one object.
     */
    val showSubCategoryObservable = MutableLiveData<ShowSubcategortArgs>()
    /**
     * Only ever posts true; it signals observers to read the counts in `program` again after a
     * subcategory's links change.
     */
    val linksUpdatedLiveData = MutableLiveData<Boolean>()

    /**
     * The subcategory here is the same object held in `program`, so edits made through it change
     * the program tree. Children are the list from the last `loadProgram`, or empty before one
     * runs.
     */
    class ShowSubcategortArgs(
        val categoryName: String,
        val subcategory: EYOSubcategory,
        val strengths: List<EYOStrength>,
        val children: List<InstituteChild>,
        val isEelect: Boolean
    )

    // Posts true once the selection is done and the screen should close
    val dismissLiveData = MutableLiveData<Boolean>()

    // =========================================================================
    // Properties
    // =========================================================================

    var isDevelopmentMatters = false
    /**
     * `isDevelopmentMatters` and `isBT5` choose the title in `start` and are passed on to the
     * publisher. If both are true, `isDevelopmentMatters` wins for the title.
     */
    var isBT5 = false
    /**
     * The delegate runs only when the property is assigned, so changes made inside the existing
     * tree do not post to `programLiveData`.
     */
    private var program by Delegates.observable(EYOProgram(), { _, _, newValue -> programLiveData.postValue(newValue) })
    /**
     * Holds the link-change subscription so that a repeated `start` or `onCleared` can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * When true, `loadProgram` marks previous selections again and `onDoneClick` keeps parts by
     * their `postSelected` flags.
     */
    var isComingFromPost = false
    private var children = listOf<InstituteChild>()
    /**
     * Stays false until the `getCurrentInstitute` callback in `start` has run.
     */
    private var isElect = false

    // =========================================================================
    // Lifecycle
    // =========================================================================

    override fun start(args: Map<String, Any>) {
        // True only when the curriculum code equals "elect_system". A null institute or curriculum
        // gives false.
        getCurrentInstitute {
            isElect = it?.curriculum?.code == "elect_system"
        }
        // Disposing first keeps repeated `start` calls from stacking listeners, each of which
        // would run `onLinksChanged`.
        disposable?.dispose()
        disposable = linksStateObserver.subscribeSubCategoryLinksChanged { onLinksChanged(it) }
        getCurrentInstitute {
            // Order matters: `isDevelopmentMatters`, then `isBT5`, then the curriculum's eyo name.
            // A null institute, curriculum, eyo or name falls back to the generic string.
            val title = when {
                isDevelopmentMatters -> getString(R.string.observation_link_dm_full)
                isBT5 -> getString(R.string.observation_link_bt5_full)
                else -> it?.curriculum?.eyo?.name ?: getString(R.string.observation_link_eyo)
            }
            // The title replaces the "{{observationType}}" placeholder in the template.
            titleLiveData.postValue(
                getString(R.string.add_observation_type_links)
                    .replacePlaceHolderWithText("{{observationType}}", title)
            )
        }
    }

    override fun onCleared() {
        // Disposed before `super.onCleared` so no link change reaches this view model after it is
        // cleared.
        disposable?.dispose()
        super.onCleared()
    }

    fun loadProgram(
        categories: List<EYOCategory>,
        children: List<InstituteChild>,
        optionID: String?
    ) {
        // Stored before the request, so `showSubCategory` passes these children even if the load
        // fails.
        this.children = children
        // Hidden again in both the success and the error callbacks.
        setLoadingVisible(true)
        subscribeSingle(
            loadEYOProgram.getSingle(
                Params(
                    "eyo_categories" to categories,
                    "children" to children,
                    "type_id" to optionID
                )
            ),
            {
                // Marks set below land on this same object, which is also the value posted to
                // `programLiveData`.
                program = it
                // Matching is by id and every lookup is null-safe, so categories, subcategories or
                // links absent from the fresh program are skipped without error.
                if (isComingFromPost && categories.isNotEmpty()) {
                    categories.forEach { selectedCategory ->
                        val programCategory =
                            program.categories.firstOrNull { it.id == selectedCategory.id }
                        programCategory?.postSelected = true
                        selectedCategory.subCategories.forEach { selectedSubcategory ->
                            val programSubcategory =
                                programCategory?.subCategories?.firstOrNull { it.id == selectedSubcategory.id }
                            programSubcategory?.postSelected = true
                            // Each selected link id is searched in every age band of the matching
                            // subcategory. For example, if id x appears in bands A and B, both get
                            // marked.
                            selectedSubcategory.ageBands.forEach { selectedAgeBand ->
                                selectedAgeBand.links.forEach { selectedLink ->
                                    programSubcategory?.ageBands?.forEach {
                                        it.links.firstOrNull { it.id == selectedLink.id }?.isSelected =
                                            true
                                    }
                                }
                            }
                        }
                    }
                }
                setLoadingVisible(false)
            },
            {
                setLoadingVisible(false)
                // Logged before the error observer is told, so the failure is recorded even if the
                // screen is gone.
                logError(this, "Error loading eyo program", it)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    fun showSubCategory(subcategory: EYOSubcategory) {
        // Found by list membership; if no category holds the subcategory, the name is an empty
        // string.
        val category =
            program.categories.firstOrNull { it.subCategories.contains(subcategory) }?.abbreviation.orEmpty()
        showSubCategoryObservable.postValue(
            ShowSubcategortArgs(
                category,
                subcategory,
                program.strengths,
                children,
                isElect
            )
        )
    }

    /**
     * Prunes `program` in place by replacing lists on its objects, then publishes and posts
     * dismiss. After this call the tree no longer holds unselected entries.
     */
    fun onDoneClick() {
        // The branches differ in what they keep. This one keeps any subcategory or category whose
        // `postSelected` is true, even with nothing selected. The other drops anything without a
        // kept age band.
        if (isComingFromPost) {
            val selectedCategories = program.categories.mapNotNull { category ->
                val selectedSubcategories = category.subCategories.mapNotNull { subcategory ->

                    val selectedAgeBand = subcategory.ageBands.mapNotNull { ageBand ->
                        val selectedLinks = when {
                            // In this mode links are nested two levels deeper, and only the
                            // selected leaves are gathered into one flat list.
                            isElect -> {
                                ageBand.links.flatMap { firstRow ->
                                    firstRow.links.flatMap { linkRow ->
                                        linkRow.links.filter { it.isSelected }
                                    }
                                }
                            }

                            else -> ageBand.links.filter { it.isSelected }
                        }
                        // A band with no selected links survives only when its strength id is not
                        // blank. For example, zero links with strength "s1" is kept with an empty
                        // link list.
                        if (selectedLinks.isNotEmpty() || ageBand.strength.id.isNotBlank()) {
                            // In `isElect` mode this replaces the nested rows with the flat list
                            // of selected leaves.
                            ageBand.links = selectedLinks
                            ageBand
                        } else {
                            null // Remove age band if no links are selected and it has no strength
                        }
                    }

                    if (selectedAgeBand.isNotEmpty()) {
                        subcategory.ageBands = selectedAgeBand
                        // Counts only kept links. For example, bands with 2, 1 and 0 links (the
                        // last kept for its strength) give 3.
                        subcategory.selectedNumber = selectedAgeBand.sumOf { it.links.size }
                        subcategory.postSelected = true
                    } else {
                        // A subcategory already flagged `postSelected`, by `loadProgram` or
                        // `onLinksChanged`, still passes the filter below, now empty with a count
                        // of 0.
                        subcategory.ageBands = listOf()
                        subcategory.selectedNumber = 0
                    }
                    subcategory
                }.filter { it.postSelected }

                if (selectedSubcategories.isNotEmpty()) {
                    category.subCategories = selectedSubcategories
                    // For example, subcategories with counts 3 and 2 give 5.
                    category.selectedCount = selectedSubcategories.sumOf { it.selectedNumber }
                    category.postSelected = true
                } else {
                    // Such a category still passes the filter if it was flagged `postSelected`
                    // earlier.
                    category.subCategories = listOf()
                }
                category
            }.filter { it.postSelected }
            linksStatePublisher.notifyCategoriesSelected(selectedCategories, isDevelopmentMatters, isBT5)
            dismissLiveData.postValue(true)
        } else {
            val selectedCategories = program.categories.mapNotNull { category ->
                val selectedSubcategories = category.subCategories.mapNotNull { subcategory ->

                    val selectedAgeBand = subcategory.ageBands.mapNotNull { ageBand ->
                        val selectedLinks = when {
                            isElect -> {
                                ageBand.links.flatMap { firstRow ->
                                    firstRow.links.flatMap { linkRow ->
                                        linkRow.links.filter { it.isSelected }
                                    }
                                }
                            }

                            else -> ageBand.links.filter { it.isSelected }
                        }
                        if (selectedLinks.isNotEmpty() || ageBand.strength.id.isNotBlank()) {
                            ageBand.links = selectedLinks
                            ageBand
                        } else {
                            null // Remove age band if no links are selected and it has no strength
                        }
                    }

                    if (selectedAgeBand.isNotEmpty()) {
                        subcategory.ageBands = selectedAgeBand
                        subcategory.selectedNumber = selectedAgeBand.sumOf { it.links.size }
                        subcategory
                    } else {
                        // Dropped, so `mapNotNull` leaves it out of the category.
                        null
                    }
                }

                if (selectedSubcategories.isNotEmpty()) {
                    category.subCategories = selectedSubcategories
                    category.selectedCount = selectedSubcategories.sumOf { it.selectedNumber }
                    category
                } else {
                    // A category with no kept subcategory is left out of the published list.
                    null
                }
            }
            linksStatePublisher.notifyCategoriesSelected(selectedCategories, isDevelopmentMatters, isBT5)
            dismissLiveData.postValue(true)
        }
    }

    /**
     * Only top-level age-band links are cleared. The category's own `selectedCount` and
     * `postSelected` are left as they are.
     */
    fun onCategoryUncheck(eyoCategory: EYOCategory) {
        // Matches by id, so every program category sharing that id is reset.
        program.categories.filter { it.id == eyoCategory.id }.forEach {
            it.subCategories.forEach { subCategory ->
                subCategory.postSelected = false
                subCategory.selectedNumber = 0
                subCategory.ageBands.forEach { ageBand ->
                    ageBand.links.forEach { link ->
                        link.isSelected = false
                    }
                }
            }
        }
    }

    // =========================================================================
    // Private helpers
    // =========================================================================

    private fun onLinksChanged(subCategory: EYOSubcategory) {
        // If no category holds the subcategory, nothing is recounted, but observers are still
        // notified below.
        program.categories.firstOrNull { it.subCategories.contains(subCategory) }?.let {
            // Sums the subcategory counts. For example, 2, 0 and 3 give 5.
            it.selectedCount = it.subCategories.sumOf { it.selectedNumber }
            if (isComingFromPost) {
                it.postSelected = it.selectedCount != 0
                // Only turns `postSelected` on, never off. `map` is used here for its side effect
                // only.
                it.subCategories.map { it.postSelected = it.postSelected || it.selectedNumber != 0 }
            }
        }
        notifyLinksUpdated()
    }

    private fun notifyLinksUpdated() {
        linksUpdatedLiveData.postValue(true)
    }

    // =========================================================================
    // Factory
    // =========================================================================

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadEYOProgram: SingleUseCase<EYOProgram>,
        private val linksStateObserver: IEYOLinksStateObserver,
        private val linksStatePublisher: IEYOLinksStatePublisher
    ) : ViewModelProvider.Factory {

        /**
         * Needed because the new instance is cast to the generic `T`.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Also accepts a request for a supertype of this view model.
            if (modelClass.isAssignableFrom(AddEYOLinksViewModel::class.java)) {
                return AddEYOLinksViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadEYOProgram,
                    linksStateObserver,
                    linksStatePublisher
                ) as T
            } else {
                // Any other class requested from this factory fails here.
                throw IllegalArgumentException("Unknonwn view model class")
            }
        }
    }

}
