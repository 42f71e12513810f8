/*
 * Holds a free-text question's id, title, mandatory flag, typed answer and required-hint flag. The
 * typed input is also what getAnswer returns.
 */
package eu.soldebex.android.app.surveys.submit.presentation.entities

class InputSurveyItem(
    private val itemId: String,
    private val itemTitle: String,
    private val isSurveyMandatory: Boolean,
    private var userInput: String = "",
    private var isShowHintVisible: Boolean = false
) : IInputSurveyItem {

    override fun getSurveyItemId(): String = itemId
    override fun getSurveyItemTitle(): String = itemTitle
    /**
     * Type 3 marks free-text items, next to MultiChoiceSurveyItem's 1 and CheckBoxesSurveyItem's 2.
     */
    override fun getItemType(): Int = 3
    override fun isSurveyMandatory(): Boolean = isSurveyMandatory
    /**
     * Whitespace-only input counts as unanswered: "  " gives false, while " a" gives true.
     */
    override fun isAnswered(): Boolean = userInput.isNotBlank()
    override fun getAnswer(): String = userInput
    override fun getUserInput(): String = userInput
    override fun setUserInput(userInput: String) {
        this.userInput = userInput
    }

    override fun showRequiredHint(showHint: Boolean) {
        isShowHintVisible = showHint
    }

    override fun isRequiredHintVisible(): Boolean = isShowHintVisible
}
