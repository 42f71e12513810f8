package eu.soldebex.android.app.status.meal.revamp.mainMeals.presentation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.soldebex.domain.status.meal.GenericMealReport

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.status.meal.revamp.MealTickView
import eu.soldebex.core.domain.date.now

import java.text.DateFormat
import java.util.Date

/**
 * The "all children" row of the meal report: the day, the main meal amount applied to every child,
 * the planned food, and the entry to the sub meals shared by all children. It is shown only when
 * more than one child is reported.
 */
class AllChildrensMealView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var fragment: Fragment? = null
    private var day: Long = now()
    private var onResetClicked: () -> Unit = {}
    private var onDayChanged: (Long) -> Unit = {}
    private var onMainMealAmountChanged: (Int) -> Unit = {}
    private var onEditMealsClicked: () -> Unit = {}
    private var onFoodPlanResetClicked: () -> Unit = {}

    private val dayTextView = TextView(context)
    private val mealTickView = MealTickView(context)
    private val summaryTextView = TextView(context)
    private val foodPlanTextView = TextView(context)
    private val foodPlanResetTextView = actionTextView(R.string.remove_all) { onFoodPlanResetClicked() }
    private val resetTextView = actionTextView(R.string.remove_all) { onResetClicked() }

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { setText(R.string.custom_data_to_all_children) })
        addView(dayTextView)
        addView(mealTickView)
        addView(summaryTextView)
        addView(actionTextView(R.string.create_and_edit_meals) { onEditMealsClicked() })
        addView(foodPlanTextView)
        addView(foodPlanResetTextView)
        addView(resetTextView)
        dayTextView.setOnClickListener {
            fragment?.showDatePicker(day) { _, _, _, picked ->
                showDay(picked)
                onDayChanged(picked)
            }
        }
        mealTickView.setOnSeekBarValueChange { onMainMealAmountChanged(it) }
        showDay(day)
        resetView()
    }

    fun setFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    fun setOnResetClicked(listener: () -> Unit) {
        onResetClicked = listener
    }

    fun setOnDayChanged(listener: (Long) -> Unit) {
        onDayChanged = listener
    }

    fun setOnMainMealAmountChanged(listener: (Int) -> Unit) {
        onMainMealAmountChanged = listener
    }

    fun setOnEditMealsClicked(listener: () -> Unit) {
        onEditMealsClicked = listener
    }

    fun setOnFoodPlanResetClicked(listener: () -> Unit) {
        onFoodPlanResetClicked = listener
    }

    fun setAmount(amount: Int) {
        mealTickView.setMealAmount(amount)
    }

    fun checkMoreChildSelected(moreThanOne: Boolean) {
        visible(moreThanOne)
    }

    /**
     * Shows the planned food of the selected meal, or hides the food plan part when there is none.
     */
    fun onFoodPlanRetrieved(hasFoodPlan: Boolean, planItems: String) {
        foodPlanTextView.text = planItems
        foodPlanTextView.visible(hasFoodPlan)
        foodPlanResetTextView.visible(hasFoodPlan)
    }

    /**
     * Once the shared report is customised, its sub meals, time and comment are summarised and it
     * can be reset.
     */
    fun onGenericMealCustomized(report: GenericMealReport, isCustomised: Boolean) {
        val parts = mutableListOf<String>()
        if (report.subMeals.isNotEmpty()) parts.add(report.subMeals.joinToString { it.name })
        if (report.isTimeEnabled) parts.add(DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(report.time)))
        if (report.isCommentEnabled && report.comment.isNotBlank()) parts.add(report.comment)
        summaryTextView.text = parts.joinToString(" | ")
        summaryTextView.visible(isCustomised && parts.isNotEmpty())
        mealTickView.visible(report.subMeals.isEmpty())
        resetTextView.visible(isCustomised)
    }

    fun resetView() {
        mealTickView.setMealAmount(NOT_REPORTED)
        mealTickView.visible(true)
        summaryTextView.visible(false)
        resetTextView.visible(false)
    }

    private fun showDay(day: Long) {
        this.day = day
        dayTextView.text = DateFormat.getDateInstance().format(Date(day))
    }

    private fun actionTextView(textRes: Int, onClick: () -> Unit) = TextView(context).apply {
        setText(textRes)
        setTextColor(ContextCompat.getColor(context, R.color.blueRegular))
        setOnClickListener { onClick() }
    }

    companion object {
        private const val NOT_REPORTED = 7
    }
}
