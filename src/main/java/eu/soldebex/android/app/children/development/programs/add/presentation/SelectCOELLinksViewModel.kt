/*
 * load is the entry point: it keeps the area id and sub-area, then posts the title, the flat rows
 * and the stored count. onLinkClick flips a row's flag. Because link rows are the groups' own link
 * objects, the flip changes the sub-area, which is then recounted, redrawn and published. start
 * does nothing, so load has to run before any tap, or the count runs against an empty default
 * sub-area.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.children.development.programs.ICOELLinksStatePublisher
import com.soldebex.domain.entities.COELSubcategory
import com.soldebex.domain.entities.ProgramGroupLink
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Picks the links of one COEL sub-area. Its groups are listed with a header row each, followed by
 * their links; choices are made on the sub-area itself and published.
 */
class SelectCOELLinksViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val linksStatePublisher: ICOELLinksStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val titleLiveData = MutableLiveData<String>()
    val linksLiveData = MutableLiveData<List<ProgramGroupLink>>()
    val linksUpdateLiveData = MutableLiveData<Boolean>()
    val selectedNumberLiveData = MutableLiveData<String>()

    /**
     * Empty until load; the fragment reads it to open the examples.
     */
    var categoryID = ""
        private set

    private var subCategory = COELSubcategory()

    override fun start(args: Map<String, Any>) {
    }

    fun load(category: String, categoryID: String, subCategory: COELSubcategory) {
        this.categoryID = categoryID
        this.subCategory = subCategory
        // Category "A" and sub-area "S" give "A - S"; an empty category gives just "S".
        titleLiveData.postValue(if (category.isEmpty()) subCategory.name else "$category - ${subCategory.name}")
        // Two groups holding 3 and 2 links give 7 rows: a new header row, 3 links, another header
        // row, 2 links. The header rows are fresh objects, while the link rows are the groups' own
        // link objects.
        linksLiveData.postValue(subCategory.groups.flatMap { group ->
            listOf(ProgramGroupLink(title = group.header, type = ProgramGroupLink.TYPE.GROUP, history = emptyList())) + group.links
        })
        // Shows the selectedNumber already stored on the sub-area; it is not recounted here.
        postSelectedNumber()
    }

    fun onLinkClick(link: ProgramGroupLink) {
        // The link is the same object the group holds, so this flip changes the sub-area's data.
        link.isSelected = !link.isSelected
        // Counts across every group, for example 2 selected in one group and 1 in another give 3.
        // Header rows are not in group.links, so they are never counted.
        subCategory.selectedNumber = subCategory.groups.sumOf { group -> group.links.count { it.isSelected } }
        postSelectedNumber()
        // A redraw signal only; the value is always true.
        linksUpdateLiveData.postValue(true)
        linksStatePublisher.notifySubCategoryLinksChanged(subCategory)
    }

    private fun postSelectedNumber() {
        selectedNumberLiveData.postValue(
            getString(R.string.total_links).replacePlaceHolderWithText("{{totalLinks}}", "${subCategory.selectedNumber}")
        )
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val linksStatePublisher: ICOELLinksStatePublisher
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Accepts SelectCOELLinksViewModel or any supertype of it; any other class throws.
            if (!modelClass.isAssignableFrom(SelectCOELLinksViewModel::class.java)) {
                throw IllegalArgumentException("Unknonwn view model class")
            }
            return SelectCOELLinksViewModel(application, sessionManager, permissionsManager, stringProvider, linksStatePublisher) as T
        }
    }
}
