/*
 * Holds one multi-select survey question for the submit screen and exposes its id, title,
 * mandatory flag and options through IQuestionnaireSurveyItem. Its answered state comes from the
 * options' selection flags. The required-hint flag is mutable so the screen can switch it on and
 * off.
 */
package eu.soldebex.android.app.surveys.submit.presentation.entities

import com.soldebex.domain.entities.SurveyReplyAnswerModel

class CheckBoxesSurveyItem(
    val id: String,
    val title: String,
    val isMandatory: Boolean,
    val itemOptions: List<SurveyItemOptionModelView>,
    var isShowHintVisible: Boolean = false,
    var hasOther: Boolean = false,
    val answers: List<SurveyReplyAnswerModel> = listOf(),
) : IQuestionnaireSurveyItem {

    override fun getSurveyItemId(): String = id
    override fun getSurveyItemTitle(): String = title
    /**
     * Type code 2 marks this item kind, while MultiChoiceSurveyItem returns 1.
     */
    override fun getItemType(): Int = 2
    override fun isSingleSelectionEnabled(): Boolean = false
    override fun isSurveyMandatory(): Boolean = isMandatory
    override fun getSurveyItemOptions(): List<SurveyItemOptionModelView> = itemOptions
    /**
     * True once at least one option is selected, so an empty option list never counts as answered.
     */
    override fun isAnswered(): Boolean = itemOptions.any { it.isSelected }
    /**
     * Always an empty string, whatever answers holds.
     */
    override fun getAnswer(): String = ""
    override fun showRequiredHint(showHint: Boolean) {
        isShowHintVisible = showHint
    }

    override fun isRequiredHintVisible(): Boolean = isShowHintVisible
}
