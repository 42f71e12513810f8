/*
 * Drives a screen where the user picks links from a COEL program tree of categories,
 * subcategories, groups and links, then hands on the picked subset. start listens for subcategory
 * link changes and derives a title and curriculum flags from the current institute. loadProgram
 * fetches the program and, in post mode, marks the links of the passed categories as selected.
 * onLinksChanged and onCategoryUncheck keep counts and flags in step as selections change, and
 * onDoneClick prunes the tree to the selected links, publishes it and asks the screen to close.
 * All these steps read and mutate one shared program object.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.children.development.programs.ICOELLinksStateObserver
import com.soldebex.domain.children.development.programs.ICOELLinksStatePublisher
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.COELSubcategory
import com.soldebex.domain.entities.ProgramGroupLink
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.Disposable
import kotlin.properties.Delegates

/**
 * Until loadProgram succeeds, program is a default-constructed COELProgram, so showSubCategory,
 * onDoneClick and onLinksChanged work on whatever that default holds.
 */
class AddCOELinksViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val loadCOELProgram: SingleUseCase<COELProgram>,
        private val linksStateObserver: ICOELLinksStateObserver,
        private val linksStatePublisher: ICOELLinksStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val titleLiveData = MutableLiveData<String>()
    val programLiveData = MutableLiveData<COELProgram>()
    /**
     * Emits the owning category's abbreviation and id with the subcategory; both strings are empty
     * when no category of the program contains it.
     */
    val showSubCategoryObservable = MutableLiveData<Triple<String, String, COELSubcategory>>()
    val linksUpdatedLiveData = MutableLiveData<Boolean>()
    val dismissLiveData = MutableLiveData<Boolean>()

    /**
     * Set in start only when the institute's curriculum code equals the exact string compared
     * there, and false when there is no institute.
     */
    var isEYFS: Boolean = false
    /**
     * When true, onLinksChanged counts a category's selected links from its first subcategory
     * only.
     */
    var isHdlh: Boolean = false
    /**
     * Must be set before loadProgram and onDoneClick, since it chooses the pre-marking step and
     * the postSelected-based pruning.
     */
    var isComingFromPost: Boolean = false

    /**
     * Each assignment posts the new program. Changes made inside the same object, such as
     * selection flags, do not trigger this and reach the UI through linksUpdatedLiveData instead.
     */
    private var program: COELProgram by Delegates.observable(COELProgram()) { _, _, newValue ->
        programLiveData.postValue(newValue)
    }

    private var disposable: Disposable? = null

    override fun start(args: Map<String, Any>) {
        // Dropping the earlier subscription keeps a repeated start from registering onLinksChanged
        // twice, which would post two updates per change.
        disposable?.dispose()
        disposable = linksStateObserver.subscribeSubCategoryLinksChanged(::onLinksChanged)

        // With a null institute, the title falls back to the string resource and both flags end
        // false because systemCode is null.
        getCurrentInstitute { institute ->
            val title: String = institute?.curriculum?.coel?.name
                    ?: getString(R.string.observation_link_coel)

            val text = getString(R.string.add_observation_type_links)
            // The {{observationType}} placeholder in the resource text is replaced by the
            // curriculum's COEL name or by the fallback.
            val replacedText = replacePlaceHolderWithText(text, "{{observationType}}", title)
            titleLiveData.postValue(replacedText)

            val systemCode = institute?.curriculum?.code
            isEYFS = systemCode == "eyfs_2021_system"
            isHdlh = systemCode == "hdlh_system" || systemCode == "ecec_system" || systemCode == "fpkg_system" || systemCode == "lpfo_system"
        }
    }

    override fun onCleared() {
        // Disposed first so no late change callback mutates program after the view model is
        // cleared.
        disposable?.dispose()
        super.onCleared()
    }

    /**
     * The same categories serve as the use case parameter under "coel_categories" and as the
     * source of earlier selections. The loading indicator is cleared on both success and error.
     */
    fun loadProgram(categories: List<COELCategory>) {
        setLoadingVisible(true)
        val params = Params("coel_categories" to categories)
        subscribeSingle(loadCOELProgram.getSingle(params), {
            // programLiveData gets this object before the marking below runs. Because the marks
            // mutate that same object, later reads show them.
            program = it

            // Mark the links already chosen in the post on the freshly loaded program
            if (isComingFromPost) {
                for (category in categories) {
                    // Matching is by id, since the loaded program holds fresh objects. Passed
                    // categories or subcategories with no id match are skipped through the
                    // null-safe calls.
                    val currentCategory = program.categories.firstOrNull { it.id == category.id }
                    currentCategory?.postSelected = true
                    for (subCategory in category.subCategories) {
                        val currentSubCategory = currentCategory?.subCategories?.firstOrNull { it.id == subCategory.id }
                        currentSubCategory?.postSelected = true

                        for (group in subCategory.groups) {
                            for (link in group.links) {
                                // Each passed link id is searched in every group of the matched
                                // subcategory, not only in a group with the same id. A link id
                                // found in two groups is marked in both.
                                currentSubCategory
                                        ?.groups
                                        ?.forEach { currentGroup ->
                                            currentGroup.links
                                                    .find { it.id == link.id }
                                                    ?.isSelected = true
                                        }
                            }
                        }

                    }
                }
            }

            setLoadingVisible(false)
        }, {
            setLoadingVisible(false)
            logError(this, "Error loading eyo program", it)
            // Reported with code 0 after the loading indicator is hidden.
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun showSubCategory(subcategory: COELSubcategory) {
        // The lookup uses contains, so it relies on the subcategory's equality, not on its id.
        val category = program.categories.firstOrNull { it.subCategories.contains(subcategory) }
        showSubCategoryObservable.postValue(Triple(category?.abbreviation ?: "", category?.id
                ?: "", subcategory))
    }

    /**
     * Pruning happens in place: group links, subcategory groups and category subcategories are
     * replaced by their selected parts. A second call therefore sees only the tree kept by the
     * first. For example, groups A (link 1 selected, link 2 not) and B (link 3 not) leave A with
     * [1], drop B, and set selectedNumber to 1.
     */
    fun onDoneClick() {
        if (isComingFromPost) {
            val selectedCategories = mutableListOf<COELCategory>()
            for (category in program.categories) {
                val selectedSubCategories = mutableListOf<COELSubcategory>()
                for (subCategory in category.subCategories) {
                    val selectedGroups = mutableListOf<COELGroup>()
                    for (group in subCategory.groups) {
                        val selectedLinks = mutableListOf<ProgramGroupLink>()
                        for (link in group.links) {
                            if (link.isSelected) {
                                selectedLinks.add(link)
                            }
                        }
                        if (selectedLinks.isNotEmpty()) {
                            group.links = selectedLinks
                            selectedGroups.add(group)
                        }
                    }
                    // In post mode a subcategory with no selected links still survives if
                    // postSelected was already true, but with no groups and a count of 0.
                    if (selectedGroups.isNotEmpty()) {
                        subCategory.groups = selectedGroups
                        subCategory.selectedNumber = selectedGroups.sumOf { it.links.size }
                        subCategory.postSelected = true
                    } else {
                        subCategory.groups = emptyList()
                        subCategory.selectedNumber = 0
                    }

                    if (subCategory.postSelected) {
                        selectedSubCategories.add(subCategory)
                    }
                }

                // The same holds for categories: an earlier postSelected keeps a category with an
                // empty subcategory list and its previous selectedCount.
                if (selectedSubCategories.isNotEmpty()) {
                    category.subCategories = selectedSubCategories
                    category.selectedCount = selectedSubCategories.sumOf { it.selectedNumber }
                    category.postSelected = true
                } else {
                    category.subCategories = emptyList()
                }

                if (category.postSelected) {
                    selectedCategories.add(category)
                }
            }

            linksStatePublisher.notifyCategoriesSelected(selectedCategories)

        } else {
            // Outside post mode only parts holding a selected link survive. The others keep their
            // old groups and counts but are left out of the published list.
            val selectedCategories = mutableListOf<COELCategory>()
            for (category in program.categories) {
                val selectedSubCategories = mutableListOf<COELSubcategory>()
                for (subCategory in category.subCategories) {
                    val selectedGroups = mutableListOf<COELGroup>()
                    for (group in subCategory.groups) {
                        val selectedLinks = mutableListOf<ProgramGroupLink>()
                        for (link in group.links) {
                            if (link.isSelected) {
                                selectedLinks.add(link)
                            }
                        }
                        if (selectedLinks.isNotEmpty()) {
                            group.links = selectedLinks
                            selectedGroups.add(group)
                        }
                    }
                    if (selectedGroups.isNotEmpty()) {
                        subCategory.groups = selectedGroups
                        subCategory.selectedNumber = selectedGroups.sumOf { it.links.size }
                    }

                    if (selectedGroups.isNotEmpty()) {
                        selectedSubCategories.add(subCategory)
                    }
                }

                if (selectedSubCategories.isNotEmpty()) {
                    category.subCategories = selectedSubCategories
                    category.selectedCount = selectedSubCategories.sumOf { it.selectedNumber }
                }

                if (selectedSubCategories.isNotEmpty()) {
                    selectedCategories.add(category)
                }
            }



            linksStatePublisher.notifyCategoriesSelected(selectedCategories)
        }

        // Posted after publishing in both branches, so listeners of the publisher get the
        // selection before the screen is told to close.
        dismissLiveData.postValue(true)

    }

    /**
     * Called by the links state observer after a subcategory's selection changes; the owning
     * category is found by equality.
     */
    private fun onLinksChanged(subCategory: COELSubcategory) {
        val category = program.categories.firstOrNull { it.subCategories.contains(subCategory) }
        if (category != null) {

            if (isHdlh) {
                var count = 0

                // Needs a non-empty subCategories list, or indexing throws. For example, two
                // groups with 2 and 1 selected links give selectedCount 3.
                category.subCategories[0].groups.forEach {
                    count += it.links.filter { it.isSelected }.size
                }
                category.selectedCount = count
            } else {
                // Sums the subcategories' selectedNumber, so it depends on those numbers already
                // being updated by whoever changed the subcategory.
                category.selectedCount = category.subCategories.sumOf { it.selectedNumber }
            }


            if (isComingFromPost) {
                // Flags follow the counts, so a subcategory or category brought to zero stops
                // counting as post-selected and is pruned by onDoneClick unless it still has
                // selected links.
                category.postSelected = category.selectedCount != 0
                category.subCategories.forEach {
                    it.postSelected = it.selectedNumber != 0
                }
            }

        }

        // Posted even when no category contains the subcategory.
        notifyLinksUpdated()
    }

    private fun notifyLinksUpdated() {
        linksUpdatedLiveData.postValue(true)
    }

    /**
     * Clears every subcategory of the categories with a matching id. It leaves the category's own
     * selectedCount and postSelected as they are and posts no update.
     */
    fun onCategoryUncheck(coelCategory: COELCategory) {
        program.categories.filter { it.id == coelCategory.id }.forEach { category ->
            category.subCategories.forEach { subcategory ->
                subcategory.postSelected = false
                subcategory.selectedNumber = 0
                subcategory.groups.forEach { group ->
                    group.links.forEach { link ->
                        link.isSelected = false
                    }
                }
            }
        }

    }

    class Factory(
            private val application: Application,
            private val sessionManager: ISessionManager,
            private val permissionsManager: IPermissionsManager,
            private val stringProvider: IStringProvider,
            private val loadCOELProgram: SingleUseCase<COELProgram>,
            private val linksStateObserver: ICOELLinksStateObserver,
            private val linksStatePublisher: ICOELLinksStatePublisher
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Any requested class that AddCOELinksViewModel cannot be assigned to is rejected; the
            // unchecked cast to T relies on this check.
            if (!modelClass.isAssignableFrom(AddCOELinksViewModel::class.java)) {
                throw  IllegalArgumentException("Unknonwn view model class")
            }

            return AddCOELinksViewModel(
                    application = application,
                    sessionManager = sessionManager,
                    permissionsManager = permissionsManager,
                    stringProvider = stringProvider,
                    loadCOELProgram = loadCOELProgram,
                    linksStateObserver = linksStateObserver,
                    linksStatePublisher = linksStatePublisher
            ) as T
        }
    }
}
