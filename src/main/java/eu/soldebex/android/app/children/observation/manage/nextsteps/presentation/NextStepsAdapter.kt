/*
 * RecyclerView adapter based on BaseRecyclerViewAdapterHelper's multi-item adapter that draws
 * next-step rows in two layouts. Each entity's itemType picks the layout registered in init and
 * the matching convert method. Both convert methods cast the item to NextStepView, so only
 * NextStepView entities can be bound. Single rows pass the child id to onChildClickedListener.
 * Group rows pass their adapter position to onGroupClickedListener, so the caller looks the row up
 * in its own list.
 */
package eu.soldebex.android.app.children.observation.manage.nextsteps.presentation

import android.webkit.WebView
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.manage.nextsteps.entities.NextStepView
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.loadHtml

class NextStepsAdapter(
    data: MutableList<MultiItemEntity>?,
    var onChildClickedListener: (childId: String) -> Unit,
    var onGroupClickedListener: (position: Int) -> Unit,
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * NextStepViewMapper assigns these codes as itemType, and they must match the layouts
     * registered in init.
     */
    companion object {
        const val NEXT_STEP_SINGLE = 0
        const val NEXT_STEP_GROUP = 1
    }

    init {
        addItemType(NEXT_STEP_SINGLE, R.layout.next_step_single)
        addItemType(NEXT_STEP_GROUP, R.layout.next_step_group)
    }

    /**
     * Items whose itemType is neither code are left unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        helper?.let { basehelper ->
            item?.let { baseitem ->
                when (baseitem.itemType) {
                    NEXT_STEP_SINGLE -> {
                        convertNextStepSingle(basehelper, baseitem)
                    }
                    NEXT_STEP_GROUP -> {
                        convertNextStepGroup(basehelper, baseitem)
                    }
                }
            }
        }

    }

    private fun convertNextStepGroup(helper: BaseViewHolder, item: MultiItemEntity?) {
        val nextStep = item as NextStepView

        helper.itemView.setOnClickListener {
            // adapterPosition is read when the click happens rather than at bind time, so it gives
            // the row's current position.
            onGroupClickedListener.invoke(helper.adapterPosition)

        }
        helper.setText(R.id.child_title, nextStep.name)
        helper.setText(R.id.created_at, nextStep.createdAt)
        helper.setText(R.id.group_number, nextStep.childrensNumber)
        val view = helper.getView<WebView>(R.id.next_steps_text_view)
        // Null next-step text is loaded as an empty string.
        view.loadHtml(nextStep.nextSteps ?: "")
    }

    private fun convertNextStepSingle(helper: BaseViewHolder, item: MultiItemEntity?) {
        val nextStep = item as NextStepView
        helper.setText(R.id.child_title, nextStep.name)
        // The avatar is requested at size "200x200" and cropped to a circle by the shared
        // extension.
        helper.getView<ImageView>(R.id.user_avatar).loadCircleCroppedImage(nextStep.avatar, size = "200x200")
        helper.setText(R.id.subtitle_text_view, nextStep.subTitle)
        helper.setText(R.id.created_at, nextStep.createdAt)
        helper.itemView.setOnClickListener {
            onChildClickedListener.invoke(nextStep.childId)

        }
        // The visibility of the date and of the next-steps WebView depends on whether each text is
        // non-empty.
        helper.setGone(R.id.created_at, !nextStep.createdAt.isNullOrEmpty())
        helper.setGone(R.id.next_steps_text_view, !nextStep.nextSteps.isNullOrEmpty())
        val view = helper.getView<WebView>(R.id.next_steps_text_view)
        view.loadHtml(nextStep.nextSteps ?: "")
    }
}
