/*
 * Binds each sleep check to a list row. The title carries a one-based row number, and the details
 * line is a colored spannable built from the check's time and its creator's name, role and class.
 * The creator fields are read null-safely in convert and passed to getTimeText.
 */
package eu.soldebex.android.app.children.activities

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SleepCheckModel
import eu.soldebex.android.app.R
import org.jetbrains.anko.append

class ChildActivitiesSleepCheckAdapter(sleepCheck: List<SleepCheckModel>) : BaseQuickAdapter<SleepCheckModel, BaseViewHolder>(R.layout.activities_sleep_check_list_item, sleepCheck) {
    override fun convert(viewHolder: BaseViewHolder, sleepCheck: SleepCheckModel) {
        // adapterPosition is zero-based, so the first row shows "(1)".
        viewHolder.setText(R.id.sleep_check_title_text_view, mContext.getString(R.string.sleep_check) + " (${viewHolder.adapterPosition.plus(1)})")

        viewHolder.setText(R.id.sleep_check_created_details_text_view,
            getTimeText(mContext, sleepCheck.time, sleepCheck.creator?.name, sleepCheck.creator?.role?.name, sleepCheck.creator?.assignedClass?.name))
    }

    private fun getTimeText(context: Context, time: String?, creatorName: String?, creatorRole: String?, creatorClass: String?): Spanned {
        return SpannableStringBuilder().apply {
            val grayTextColor = ContextCompat.getColor(context, R.color.subTitleTextColor)
            val blackTextColor = ContextCompat.getColor(context, R.color.complementaryBlack)
            // Without a time nothing is appended, so the details text is empty even when creator
            // data exists.
            if (time != null) {
                append(time, ForegroundColorSpan(grayTextColor))
                append(" | ", ForegroundColorSpan(grayTextColor))
                append(mContext.getString(R.string.by), ForegroundColorSpan(grayTextColor))
                append(" ")
                // A null creator name falls back to the automatic-closure string, still shown in
                // black.
                append(creatorName ?: mContext.getString(R.string.automatic_closure), ForegroundColorSpan(blackTextColor))
                append(" ")
                // The role follows the space with no separator; for time T, name N, role R and
                // class C the line reads "T | <by> N R | C".
                creatorRole?.let {
                    append(creatorRole, ForegroundColorSpan(grayTextColor))
                }
                // The class and its " | " prefix are appended only when the class is non-null.
                creatorClass?.let {
                    append(" | ", ForegroundColorSpan(grayTextColor))
                    append(creatorClass, ForegroundColorSpan(grayTextColor))
                }
            }
        }
    }
}
