/*
 * Binds survey questions to rows of a multi-type list and writes every edit back into the question
 * objects. Each row's item type picks its layout, and the title and required hint come from the
 * item. A choice row gets a nested list whose adapter works on the question's own option list.
 * Checking an option therefore changes that option object and, for single selection, clears the
 * others. Text fields go through bindText, so a recycled row never writes into the item it showed
 * before.
 */
package eu.soldebex.android.app.surveys.submit.presentation

import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.surveys.submit.presentation.entities.IInputSurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.IQuestionnaireSurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.ISurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.SurveyItemOptionModelView

/**
 * The questions of the submit form: choice questions (item types 1 and 2) list their options, text
 * questions (3) take the answer in a field. Answers are written straight into the items.
 */
class SubmitSurveyItemsAdapter : BaseMultiItemQuickAdapter<ISurveyItem, BaseViewHolder>(mutableListOf()) {

    init {
        addItemType(1, R.layout.layout_submit_survey_choice_item)
        addItemType(2, R.layout.layout_submit_survey_choice_item)
        addItemType(3, R.layout.layout_submit_survey_input_item)
    }

    override fun convert(helper: BaseViewHolder, item: ISurveyItem) {
        // A mandatory question titled "Age" shows as "Age *"; optional titles are shown unchanged.
        val title = if (item.isSurveyMandatory) "${item.surveyItemTitle} *" else item.surveyItemTitle
        helper.setText(R.id.question_title_text_view, title)
        helper.setGone(R.id.required_hint_text_view, item.isRequiredHintVisible)
        when (item) {
            is IQuestionnaireSurveyItem -> helper.getView<RecyclerView>(R.id.options_recycler_view).apply {
                layoutManager = verticalLayoutManager()
                // Nested scrolling is off so the inner option list does not scroll on its own
                // inside the outer list.
                isNestedScrollingEnabled = false
                adapter = OptionsAdapter(item)
            }
            is IInputSurveyItem -> helper.getView<EditText>(R.id.answer_edit_text).bindText(item.userInput) { item.userInput = it }
        }
    }

    private class OptionsAdapter(private val question: IQuestionnaireSurveyItem) :
        BaseQuickAdapter<SurveyItemOptionModelView, BaseViewHolder>(R.layout.layout_submit_survey_option_item, question.surveyItemOptions) {

        override fun convert(helper: BaseViewHolder, item: SurveyItemOptionModelView) {
            helper.getView<CheckBox>(R.id.option_check_box).apply {
                // The listener is cleared first so that setting isChecked on a recycled view does
                // not run the listener of the option that view showed before.
                setOnCheckedChangeListener(null)
                text = item.text
                isChecked = item.isSelected
                setOnCheckedChangeListener { _, checked -> onOptionChecked(item, checked) }
            }
            // The free-text field shows only for an "other" option that is selected, and is gone
            // otherwise.
            helper.setGone(R.id.other_edit_text, item.isOther && item.isSelected)
            helper.getView<EditText>(R.id.other_edit_text).bindText(item.otherText) { item.otherText = it }
        }

        private fun onOptionChecked(option: SurveyItemOptionModelView, checked: Boolean) {
            // A single choice question keeps only the option just checked.
            if (checked && question.isSingleSelectionEnabled) data.forEach { it.isSelected = false }
            option.isSelected = checked
            // Every option row is rebound, so boxes cleared by a single choice and the visibility
            // of the "other" field are redrawn.
            notifyDataSetChanged()
        }
    }
}

/**
 * Shows [text] and reports edits to [onChanged]; the watcher of an earlier bind of a recycled row is
 * removed first.
 */
private fun EditText.bindText(text: String, onChanged: (String) -> Unit) {
    (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
    // The stored text is set while no watcher is attached, so showing it is not reported back as
    // an edit.
    setText(text)
    tag = doAfterTextChanged { onChanged(it?.toString().orEmpty()) }
}
