/*
 * Backs the child's development summary screen: start loads the summary categories for childId
 * through the injected use case, and loads them again each time the development status observable
 * fires. Each result is flattened by buildModelViews into a list of header and sub-category rows,
 * with icon, text style and colour already chosen, and posted to childSummeryEYOCategoryList for
 * the adapter to show. childId must be set before start, since start reads it at once.
 */
package eu.soldebex.android.app.children.development.eyfssummery.presentaion

import android.app.Application
import android.graphics.Typeface

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.children.development.programs.LoadChildEYEFSSummaryParams
import com.soldebex.domain.entities.EYOSummeryCategory
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.eyfssummery.enitites.EYOCategorySummeryView
import eu.soldebex.android.app.children.development.eyfssummery.enitites.EYOSubCategorySummeryView
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChildEYFESSummeryViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private var loadChildEYFESSummery: SingleUseCase<List<EYOSummeryCategory>, LoadChildEYEFSSummaryParams>,
        private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Set in start's institute callback to true only when the curriculum code is one of the four
     * listed codes; a null institute or curriculum gives false, and the value stays false until
     * that callback runs.
     */
    var isHdlh = false
    /**
     * The reload callback reads this property each time it runs, so a later change to childId
     * applies to later reloads.
     */
    var childId: String = ""
    /**
     * Receives a new list on every load; postValue hands it to observers on the main thread.
     */
    var childSummeryEYOCategoryList =
        MutableLiveData<List<MultiItemEntity>>()

    /**
     * The first load and the status subscription are both made here, so calling start twice would
     * register a second listener and double each reload.
     */
    override fun start(args: Map<String, Any>) {
        loadChildEYFESSummeryData(childId)
        childDevelopmentStatusObservable.subscribeOnBringSpeed {
            loadChildEYFESSummeryData(childId)
        }

        getCurrentInstitute({
            isHdlh = it?.curriculum?.code == "hdlh_system" || it?.curriculum?.code == "ecec_system"
                    || it?.curriculum?.code == "fpkg_system" || it?.curriculum?.code == "lpfo_system"
        })
    }

    private fun loadChildEYFESSummeryData(childId: String) {
        val params = LoadChildEYEFSSummaryParams(childId)
        subscribeSingle(loadChildEYFESSummery.getSingle(params), {
            childSummeryEYOCategoryList.postValue(buildModelViews(it))
        })
    }

    /**
     * Keeps the source order, with each category header followed directly by its own sub-category
     * rows: two categories with 3 and 1 sub-categories give 6 items, header, 3 rows, header, 1
     * row.
     */
    private fun buildModelViews(data: List<EYOSummeryCategory>) :  List<MultiItemEntity>{
        val items = mutableListOf<MultiItemEntity>()
        data.forEach { category ->
            items.add(EYOCategorySummeryView(category, getCategoryIcon(category.key)))
            category.subCategories.forEach { subCategory ->
                val percentage = subCategory.ageBand?.scorePercentage ?: ""
                items.add(EYOSubCategorySummeryView(subCategory, getPercentageStyle(percentage),
                        getPercentageColor(percentage)))
            }
        }
        return items
    }

    /**
     * Only the exact text "0%" counts as zero: "0%" gives NORMAL, while "40%" or "0.0%" give BOLD.
     */
    private fun getPercentageStyle(scorePercentage : String) : Int {
        return if(scorePercentage == "0%") {
                Typeface.NORMAL
            } else {
                Typeface.BOLD
        }
    }

    /**
     * Uses the same exact "0%" test as getPercentageStyle, so a row's weight and colour always
     * agree.
     */
    private fun getPercentageColor(scorePercentage : String) : Int {
        return if(scorePercentage == "0%") {
            R.color.subTitleTextColor
        } else {
            R.color.primaryTextColorDark
        }
    }

    /**
     * Keys are matched exactly and are case-sensitive; several keys share one drawable, and any
     * key not listed returns null, which leaves the header with no icon.
     */
    private fun getCategoryIcon(key: String) : Int? {
        return when (key) {
            "comprehensive_personal_development" -> R.drawable.ic_personal_dev
            "communication(_e_l_d_a3)" -> R.drawable.ic_lips
            "expression" -> R.drawable.ic_lips
            "exploring_mathematics(_e_l_d_a4)" -> R.drawable.ic_math
            "engagement" -> R.drawable.ic_engagement
            "social" -> R.drawable.ic_hearts
            "physical" -> R.drawable.ic_exercise
            "well-being(_e_l_d_a1)" -> R.drawable.ic_exercise
            "belonging" -> R.drawable.ic_belonging
            "well_being" -> R.drawable.ic_hearts
            "communication_language_and_literacy" -> R.drawable.ic_globe
            "express_arts_and_design" -> R.drawable.ic_idea
            "mathematics" -> R.drawable.ic_math
            "personal_social_and_emotional_development" -> R.drawable.ic_hearts
            "identity_and_belonging(_e_l_d_a2)" -> R.drawable.ic_hearts
            "physical_development" -> R.drawable.ic_exercise
            "literacy" -> R.drawable.ic_literature
            "understanding_the_world" -> R.drawable.ic_globe
            "communication_and_language" -> R.drawable.ic_lips
            "creativity(_e_l_d_a5)" -> R.drawable.ic_idea
            "cognitive" -> R.drawable.ic_globe
            "knowledge_and_understanding_of_the_world(_e_l_d_a6)" -> R.drawable.ic_globe
            "emotional" -> R.drawable.ic_hearts
            else -> null
        }
    }
}
