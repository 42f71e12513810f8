/*
 * The rows are view models produced by the mapper from the domain links, and postLinks rebuilds
 * them from the selected band whenever the band changes or a history load succeeds. A tap or
 * refinement choice is written to the row and to the domain link with the same id in the shown
 * band, found by findLink. The count and the published sub-area are both read from the domain
 * links. innerLinks flattens a band to its innermost links for the count, the starting-band choice
 * and the history request. Refinement, strength and history work as for the EYO screen.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation.elect

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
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
import eu.soldebex.android.app.children.development.childjourney.model.ProgramLinkModelView
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Picks the links of one ELECT sub-area. An ELECT age band nests its links three levels deep
 * (group, sub-group, link); they are listed flat, in that order, and only the innermost links can
 * be chosen. Choices are made on the sub-area itself and published.
 */
class SelectElectLinksViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadLinksHistory: SingleUseCase<List<ProgramGroupLink>, LoadEYOLinksHistoryParams>,
    private val linksStatePublisher: IEYOLinksStatePublisher,
    private val linksViewMapper: ModelMapper<ProgramGroupLink, ProgramLinkModelView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val titleLiveData = MutableLiveData<String>()
    val strengthsLiveData = MutableLiveData<List<EYOStrength>>()
    val ageBandLiveData = MutableLiveData<AgeBand>()
    val linksLiveData = MutableLiveData<List<ProgramLinkModelView>>()
    val linksUpdateLiveData = MutableLiveData<Boolean>()
    val strengthsUpdateLiveData = MutableLiveData<Boolean>()
    val selectedNumberLiveData = MutableLiveData<String>()
    val notifyLinksDataSetChanged = MutableLiveData<Boolean>()
    val enableLinksRefinementLiveData = MutableLiveData<List<EYOStrength>>()

    /**
     * A default AgeBand until load picks one; onLinkClick and postLinks read it.
     */
    private var selectedAgeBand = AgeBand()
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
        // Prefers the default band, then the first band whose innermost links include a selected
        // one, then the first band.
        val ageBand = subCategory.ageBands.firstOrNull { it.id == subCategory.defaultAgeBandId }
            ?: subCategory.ageBands.firstOrNull { band -> innerLinks(band).any { it.isSelected } }
            ?: subCategory.ageBands.firstOrNull()
        ageBand?.let(::onAgeBandSelected)
        postSelectedNumber()
    }

    /**
     * Refinement is offered only for a single child, whose link history is then shown.
     */
    fun setRefinementEnabledMode(enabled: Boolean) {
        isRefinementEnabled = enabled && children.size == 1
        if (isRefinementEnabled) {
            enableLinksRefinementLiveData.postValue(strengths)
            loadHistory()
        }
    }

    fun onAgeBandSelected(ageBand: AgeBand) {
        selectedAgeBand = ageBand
        ageBandLiveData.postValue(ageBand)
        postLinks()
        if (isRefinementEnabled) loadHistory()
    }

    fun onLinkClick(link: ProgramLinkModelView) {
        // Group and sub-group rows are ignored, so only innermost links can change.
        if (link.type != ProgramLinkModelView.TYPE.LINK) return
        link.isSelected = !link.isSelected
        // The count and the published sub-area read the domain links, so the new flag must reach
        // the domain link with the same id. If no link in the shown band matches, only the row
        // changes.
        findLink(link)?.isSelected = link.isSelected
        onLinksChanged()
    }

    fun onLinkRefinementChoosed(link: ProgramLinkModelView, strength: EYOStrength) {
        link.strength = strength
        link.isSelected = true
        // Both the row and the domain link take the strength and become selected; a choice never
        // deselects.
        findLink(link)?.let {
            it.strength = strength
            it.isSelected = true
        }
        onLinksChanged()
    }

    fun onStrengthSelected(strength: EYOStrength) {
        // Tapping the band's current strength clears it to a default EYOStrength; any other
        // strength replaces it.
        selectedAgeBand.strength = if (selectedAgeBand.strength.id == strength.id) EYOStrength() else strength
        strengthsUpdateLiveData.postValue(true)
        linksStatePublisher.notifySubCategoryLinksChanged(subCategory)
    }

    /**
     * Skips the group and sub-group levels. For example, 2 groups, each with 2 sub-groups of 3
     * links, give 12 links.
     */
    private fun innerLinks(ageBand: AgeBand) = ageBand.links.flatMap { group -> group.links.flatMap { it.links } }

    /**
     * Searches only the shown band and returns the first match by id, or null.
     */
    private fun findLink(link: ProgramLinkModelView) = innerLinks(selectedAgeBand).firstOrNull { it.id == link.id }

    private fun postLinks() {
        // Order is group row, then for each sub-group its row followed by its links. One group
        // with sub-groups of 2 and 1 links gives 1 + 1 + 2 + 1 + 1 = 6 rows.
        val rows = mutableListOf<ProgramLinkModelView>()
        selectedAgeBand.links.forEach { group ->
            rows.add(group.mapFromWith(linksViewMapper).apply { type = ProgramLinkModelView.TYPE.GROUP })
            group.links.forEach { subGroup ->
                rows.add(subGroup.mapFromWith(linksViewMapper).apply { type = ProgramLinkModelView.TYPE.SUB_GROUP })
                rows.addAll(subGroup.links.map { link ->
                    link.mapFromWith(linksViewMapper).apply { type = ProgramLinkModelView.TYPE.LINK; history = link.history }
                })
            }
        }
        linksLiveData.postValue(rows)
    }

    private fun onLinksChanged() {
        // Counts the selected innermost links over all bands, for example 2 in one band and 1 in
        // another give 3.
        subCategory.selectedNumber = subCategory.ageBands.sumOf { band -> innerLinks(band).count { it.isSelected } }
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
            links = innerLinks(selectedAgeBand)
        )
        subscribeSingle(loadLinksHistory.getSingle(params), {
            // The rows are rebuilt from the domain links so they carry those links' current
            // history, then the full redraw is signalled.
            postLinks()
            notifyLinksDataSetChanged.postValue(true)
        }, {
            // A failure is shown through notifyError with the mapped message, and the rows are
            // left as they were.
            notifyError(getErrorMessage(it), 0)
        })
    }
}
