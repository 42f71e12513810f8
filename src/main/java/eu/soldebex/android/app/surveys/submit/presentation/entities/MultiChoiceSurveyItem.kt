/*
 * Holds one single-select survey question, the counterpart of CheckBoxesSurveyItem with type code
 * 1 and single selection enabled. As in that class, its answered state comes from the options'
 * selection flags, and the required-hint flag can be switched. It also reports the text of its
 * first stored answer.
 */
package eu.soldebex.android.app.surveys.submit.presentation.entities

import com.soldebex.domain.entities.SurveyReplyAnswerModel

class MultiChoiceSurveyItem(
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
    override fun getItemType(): Int = 1
    override fun isSingleSelectionEnabled(): Boolean = true
    override fun isSurveyMandatory(): Boolean = isMandatory
    override fun getSurveyItemOptions(): List<SurveyItemOptionModelView> = itemOptions
    /**
     * Selection is read from itemOptions, not answers, so a stored answer alone does not make the
     * item count as answered.
     */
    override fun isAnswered(): Boolean = itemOptions.any { it.isSelected }
    /**
     * Returns the first stored answer's text, or an empty string when answers is empty or that
     * text is null. For example, answers with texts "A" then "B" yield "A".
     */
    override fun getAnswer(): String = answers.firstOrNull()?.text ?: ""
    override fun showRequiredHint(showHint: Boolean) {
        isShowHintVisible = showHint
    }

    override fun isRequiredHintVisible(): Boolean = isShowHintVisible
}
