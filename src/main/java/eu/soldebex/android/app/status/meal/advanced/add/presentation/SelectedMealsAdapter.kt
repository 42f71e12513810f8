/*
 * Binds each selected sub-meal to a row with its name, a remove icon and a tick seek bar showing
 * its quantity. Removals and finished seek gestures are forwarded to the callbacks given by the
 * caller.
 */
package eu.soldebex.android.app.status.meal.advanced.add.presentation

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SubMealModel
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar

import eu.soldebex.android.app.R

class SelectedMealsAdapter(items: MutableList<SubMealModel>,
                           private val onItemRemoveClicked: (SubMealModel) -> Unit,
                           private val onItemProgressChanged: (SubMealModel, Int) -> Unit) :
        BaseQuickAdapter<SubMealModel, BaseViewHolder>(R.layout.layout_selected_sub_meal, items) {
    override fun convert(helper: BaseViewHolder?, item: SubMealModel?) {
        if (helper == null || item == null) {
            return
        }
        val mealTextView: TextView = helper.getView(R.id.meal_text_view)
        val mealRemoveIcon: ImageView = helper.getView(R.id.meal_remove_icon)
        val mealTickSeeker: TickSeekBar = helper.getView(R.id.meal_tick_seeker)

        mealTextView.text = item.name
        mealRemoveIcon.setOnClickListener {
            onItemRemoveClicked(item)
        }
        // Quantities 0 to 5 map to 20 progress units per step; for example, quantity 3 gives 60.
        // Any other quantity leaves the bar untouched, which on a recycled row keeps the previous
        // item's position.
        when (item.quantity) {
            0 -> {
                mealTickSeeker.setProgress(0F)
            }
            1 -> {
                mealTickSeeker.setProgress(20F)
            }
            2 -> {
                mealTickSeeker.setProgress(40F)
            }
            3 -> {
                mealTickSeeker.setProgress(60F)
            }
            4 -> {
                mealTickSeeker.setProgress(80F)
            }
            5 -> {
                mealTickSeeker.setProgress(100F)
            }
        }
        // The listener is replaced on every bind so it refers to the current item. Only
        // onStopTrackingTouch reports, so one value is sent per drag once the finger lifts, not
        // every intermediate position.
        mealTickSeeker.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
                // The raw bar progress is passed on rather than converted back to a quantity, and
                // a null seek bar reports 0.
                onItemProgressChanged(item, seekBar?.progress ?: 0)
            }
        })
    }
}
