/*
 * Binds each survey item to a list row, showing the title, up to two recipients and a count of the
 * rest, the frequency and date range, the last action with its author in bold, and the three reply
 * counts. Taps on the recipients text, the actions icon and the row container are passed to the
 * three constructor callbacks, which receive the recipient list, the survey id or the whole item.
 */
package eu.soldebex.android.app.surveys.list.presentation

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.SurveyDetailsItem

import eu.soldebex.android.app.R
import eu.soldebex.core.domain.lang.toCommaSeparated

import org.jetbrains.anko.append

class SurveysListAdapter(
    list: List<SurveyDetailsItem>,
    private val onRecipientsClicked: (List<Recipient>) -> Unit,
    private val onActionsMenuClicked: (id: String) -> Unit,
    private val onItemClicked: (item: SurveyDetailsItem) -> Unit
) : BaseQuickAdapter<SurveyDetailsItem, BaseViewHolder>(R.layout.layout_survey_list_item, list) {
    override fun convert(helper: BaseViewHolder, item: SurveyDetailsItem) {
        helper.setText(R.id.tv_title, item.title)
        val spannableRecipients = SpannableStringBuilder()
        spannableRecipients.append(
            item.recipients.take(2).map {
                val typeText = it.typeText
                it.name + if (typeText.isNotEmpty()) " ($typeText)" else ""
            }.toCommaSeparated()
        )
        // With five recipients the suffix reads " +3", and only that appended text is tinted with
        // the primary text colour.
        if (item.recipients.size > 2) {
            spannableRecipients.append(
                " +" + (item.recipients.size - 2),
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color._primaryTextColor))
            )
        }
        helper.setText(R.id.tv_recipients, spannableRecipients)
        helper.setText(R.id.tv_frequency_date,
            "${item.frequency} . ${item.startDate} - ${item.endDate}")
        val infoText = SpannableStringBuilder()
        infoText.append(item.lastAction.action + " " + item.lastAction.date + " ${mContext.getString(
            R.string.by)} ")
        // The start is read before the name is appended, and the end is computed as start plus the
        // name length before also appends the name, so the bold covers exactly the name; a
        // 14-character prefix and a 3-character name give a span from 14 to 17.
        infoText.setSpan(
            StyleSpan(Typeface.BOLD), infoText.length,
            (infoText.length + item.lastAction.fullName.length).also {
                infoText.append(item.lastAction.fullName)
            },
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        helper.setText(R.id.tv_info, infoText)
        helper.setText(R.id.tv_replied_count, item.repliedCount.toString())
        helper.setText(R.id.tv_skipped_count, item.skippedCount.toString())
        helper.setText(R.id.tv_not_replied_count, item.notRepliedCount.toString())
        // Listeners are set again on every bind, so a recycled row always reports the item it
        // currently shows.
        helper.getView<TextView>(R.id.tv_recipients).setOnClickListener {
            onRecipientsClicked(item.recipients)
        }
        helper.getView<ImageView>(R.id.iv_actions_menu).setOnClickListener {
            onActionsMenuClicked(item.id)
        }
        helper.getView<View>(R.id.container).setOnClickListener {
            onItemClicked(item)
        }
    }
}
