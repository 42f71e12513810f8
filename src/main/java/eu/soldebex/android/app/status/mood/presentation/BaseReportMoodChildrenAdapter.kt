/*
 * Base adapter for a list of children in which each row offers four mood buttons and shows the
 * child's avatar and name. Row state comes from childrenReportList, indexed by the same adapter
 * position as the ClassChild data, so the two lists must stay aligned in order and length. An
 * inactive entry disables the buttons and dims the avatar. An active entry enables them and
 * highlights the button matching its status. Clicks go to StatusInterface, subclasses finish each
 * row in bindViews, and updateDate replaces the state list.
 */
package eu.soldebex.android.app.status.mood.presentation

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.entities.ClassChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.ReportChildMoodItemModelView

abstract class BaseReportMoodChildrenAdapter(
    data: List<ClassChild>,
    var childrenReportList: MutableList<ReportChildMoodItemModelView>,
    var statusInterface: StatusInterface
) : BaseQuickAdapter<ClassChild, BaseViewHolder>(R.layout.item_layout_class_report_children_mood, data) {
    override fun convert(helper: BaseViewHolder?, item: ClassChild?) {
        if (helper == null || item == null)
            return
        val happy = helper.getView<TextView>(R.id.happy)
        val content = helper.getView<TextView>(R.id.content)
        val fussy = helper.getView<TextView>(R.id.fussy)
        val sleepy = helper.getView<TextView>(R.id.sleepy)
        val childAvatar = helper.getView<ImageView>(R.id.child_avatar)
        val childName = helper.getView<TextView>(R.id.child_name)
        // Status types: 0 happy, 1 content, 2 fussy, 3 sleepy
        happy.clicks().subscribe { statusInterface.onStatusClicked(0, item, helper.adapterPosition) }
        content.clicks().subscribe { statusInterface.onStatusClicked(1, item, helper.adapterPosition) }
        fussy.clicks().subscribe { statusInterface.onStatusClicked(2, item, helper.adapterPosition) }
        sleepy.clicks().subscribe { statusInterface.onStatusClicked(3, item, helper.adapterPosition) }
        // Avatar and name are read through getItem at the adapter position rather than from item.
        // A null result gives an empty URL and an empty name.
        childAvatar.loadCircleCroppedImage(
            getItem(helper.adapterPosition)?.avatar ?: "",
            size = "150x150"
        )
        childName.text = getItem(helper.adapterPosition)?.fullName ?: ""

        // childrenReportList must hold an entry for every adapter position, or this indexing
        // throws. toggleChild first resets all four buttons and the alpha for the active flag.
        toggleChild(
            happy, content, fussy, sleepy, childAvatar,
            childrenReportList[helper.adapterPosition].active
        )

        // Only active rows get a highlighted status button.
        if (childrenReportList[helper.adapterPosition].active) {
            setStatusButtons(
                happy, content, fussy, sleepy, childAvatar,
                childrenReportList[helper.adapterPosition].status
            )
        }

        // Runs last, so subclass bindings can override anything set above.
        bindViews(helper, item)
    }

    /**
     * Subclass hook for extra per-row views. helper and item are non-null here, because convert
     * returns earlier otherwise.
     */
    abstract fun bindViews(helper: BaseViewHolder, item: ClassChild)

    /**
     * Enables and clears all four buttons, then activates the one matching type. For example, type
     * 2 activates only fussy; a type outside 0–3 leaves all four enabled with none activated.
     */
    fun setStatusButtons(
        happy: TextView, content: TextView, fussy: TextView,
        sleepy: TextView, childAvatar: ImageView, type: Int
    ) {
        toggleChild(happy, content, fussy, sleepy, childAvatar, true)
        when (type) {
            0 -> {
                happy.isActivated = true
            }
            1 -> {
                content.isActivated = true
            }
            2 -> {
                fussy.isActivated = true
            }
            3 -> {
                sleepy.isActivated = true
            }
        }
    }

    /**
     * Clears isActivated on all four buttons, so a recycled row does not keep a previous child's
     * highlight. state sets enabled on each button and the avatar alpha to 1 or 0.5.
     */
    fun toggleChild(
        happy: TextView, content: TextView, fussy: TextView,
        sleepy: TextView, childAvatar: ImageView, state: Boolean
    ) {
        happy.isEnabled = state
        happy.isActivated = false
        content.isEnabled = state
        content.isActivated = false
        fussy.isEnabled = state
        fussy.isActivated = false
        sleepy.isEnabled = state
        sleepy.isActivated = false
        childAvatar.alpha = if (state) 1f else 0.5f
    }

    /**
     * statusType uses the codes listed above the click handlers. position is the adapter position
     * at click time.
     */
    interface StatusInterface {
        fun onStatusClicked(statusType: Int, it: ClassChild, position: Int)
    }

    /**
     * A null list leaves the current state untouched. Otherwise the entries are copied into the
     * existing childrenReportList instance, so the adapter keeps the same reference, and every row
     * rebinds from the new states.
     */
    fun updateDate(it: List<ReportChildMoodItemModelView>?) {
        it?.let {
            childrenReportList.clear()
            notifyDataSetChanged()
            childrenReportList.addAll(it.toMutableList())
            notifyDataSetChanged()
        }
    }

    init {
        setOnItemClickListener { _, _, _ ->

        }
    }
}
