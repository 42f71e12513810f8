/*
 * load keeps the sub-area, strengths and children, posts the title and strengths, picks the
 * starting age band and posts the stored count. onAgeBandSelected switches the shown band and its
 * links. While refinement is on, each switch reloads that band's history. Link taps and refinement
 * choices change flags on the band's own link objects, then recount over every band and publish. A
 * strength tap changes only the band's own strength. After a history load, success only asks the
 * screen for a full redraw, since the returned list is not read here.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.development.programs.IEYOLinksStatePublisher
import com.soldebex.domain.children.development.programs.LoadEYOLinksHistoryParams
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.ProgramGroupLink
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Picks the links and the strength of one EYO sub-area, one age band at a time. Every change is
 * made on the sub-area itself and published, so the areas screen recounts its selection.
 */
class SelectEYOLinksViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadLinksHistory: SingleUseCase<List<ProgramGroupLink>, LoadEYOLinksHistoryParams>,
    private val linksStatePublisher: IEYOLinksStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val titleLiveData = MutableLiveData<String>()
    val strengthsLiveData = MutableLiveData<List<EYOStrength>>()
    val ageBandLiveData = MutableLiveData<AgeBand>()
    val linksLiveData = MutableLiveData<List<ProgramGroupLink>>()
    val linksUpdateLiveData = MutableLiveData<Boolean>()
    val strengthsUpdateLiveData = MutableLiveData<Boolean>()
    val selectedNumberLiveData = MutableLiveData<String>()
    /**
     * Posted after a history load succeeds, so the screen redraws every row.
     */
    val notifyLinksDataSetChanged = MutableLiveData<Boolean>()
    /**
     * Carries the strengths the link adapter offers once refinement is on.
     */
    val enableLinksRefinementLiveData = MutableLiveData<List<EYOStrength>>()

    /**
     * A default AgeBand until load picks one; it stays the default when the sub-area has no age
     * bands.
     */
    var selectedAgeBand = AgeBand()
        private set

    private var subCategory = EYOSubcategory()
    private var strengths = listOf<EYOStrength>()
    private var children = listOf<InstituteChild>()
    private var isRefinementEnabled = false

    override fun start(args: Map<String, Any>) {
    }

    fun load(category: String, subCategory: EYOSubcategory, strengths: List<EYOStrength>, children: List<InstituteChild>) {
        this.subCategory = subCategory
        this.strengths = strengths
        this.children = children
        titleLiveData.postValue(if (category.isEmpty()) subCategory.name else "$category - ${subCategory.name}")
        strengthsLiveData.postValue(strengths)
        // Opens on the default age band, else on the first one holding a selected link.
        val ageBand = subCategory.ageBands.firstOrNull { it.id == subCategory.defaultAgeBandId }
            ?: subCategory.ageBands.firstOrNull { band -> band.links.any { it.isSelected } }
            ?: subCategory.ageBands.firstOrNull()
        // With no age bands, neither the band nor its links are posted.
        ageBand?.let(::onAgeBandSelected)
        postSelectedNumber()
    }

    /**
     * Refinement is offered only for a single child, whose link history is then shown.
     */
    fun setRefinementEnabledMode(enabled: Boolean) {
        // With two children this is false even when enabled is requested. Turning it off posts
        // nothing, so the screen keeps whatever mode it shows.
        isRefinementEnabled = enabled && children.size == 1
        if (isRefinementEnabled) {
            enableLinksRefinementLiveData.postValue(strengths)
            // Loads history for the band shown now; each later band switch reloads it.
            loadHistory()
        }
    }

    fun onAgeBandSelected(ageBand: AgeBand) {
        // Must be set before loadHistory, which reads the band's id and links.
        selectedAgeBand = ageBand
        ageBandLiveData.postValue(ageBand)
        linksLiveData.postValue(ageBand.links)
        if (isRefinementEnabled) loadHistory()
    }

    fun onLinkClick(link: ProgramGroupLink) {
        // The link is the band's own object, so the flip changes the sub-area.
        link.isSelected = !link.isSelected
        onLinksChanged()
    }

    fun onLinkRefinementChoosed(link: ProgramGroupLink, strength: EYOStrength) {
        // Choosing a strength always selects the link and never clears it.
        link.strength = strength
        link.isSelected = true
        onLinksChanged()
    }

    fun onStrengthSelected(strength: EYOStrength) {
        // Tapping the band's current strength again clears it to a default EYOStrength; tapping
        // another replaces it. No recount is needed, since link selection is unchanged.
        selectedAgeBand.strength = if (selectedAgeBand.strength.id == strength.id) EYOStrength() else strength
        strengthsUpdateLiveData.postValue(true)
        linksStatePublisher.notifySubCategoryLinksChanged(subCategory)
    }

    private fun onLinksChanged() {
        // Counts over all age bands, not just the shown one: 2 selected in one band and 1 in
        // another give 3.
        subCategory.selectedNumber = subCategory.ageBands.sumOf { band -> band.links.count { it.isSelected } }
        postSelectedNumber()
        linksUpdateLiveData.postValue(true)
        linksStatePublisher.notifySubCategoryLinksChanged(subCategory)
    }

    private fun postSelectedNumber() {
        selectedNumberLiveData.postValue(
            getString(R.string.total_links).replacePlaceHolderWithText("{{totalLinks}}", "${subCategory.selectedNumber}")
        )
    }

    private fun loadHistory() {
        val params = LoadEYOLinksHistoryParams(
            childId = children.firstOrNull()?.getId().orEmpty(),
            subcategoryId = subCategory.id,
            ageBandId = selectedAgeBand.id,
            links = selectedAgeBand.links
        )
        // The returned list is ignored; success only triggers a full redraw.
        subscribeSingle(loadLinksHistory.getSingle(params), {
            notifyLinksDataSetChanged.postValue(true)
        }, {
            // A failure is shown through notifyError with the mapped message, and nothing is
            // redrawn.
            notifyError(getErrorMessage(it), 0)
        })
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadLinksHistory: SingleUseCase<List<ProgramGroupLink>, LoadEYOLinksHistoryParams>,
        private val linksStatePublisher: IEYOLinksStatePublisher
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(SelectEYOLinksViewModel::class.java)) {
                throw IllegalArgumentException("Unknonwn view model class")
            }
            return SelectEYOLinksViewModel(
                application, sessionManager, permissionsManager, stringProvider, loadLinksHistory, linksStatePublisher
            ) as T
        }
    }
}
