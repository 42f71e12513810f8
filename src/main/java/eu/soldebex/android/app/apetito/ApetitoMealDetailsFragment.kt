/*
 * Shows the meals of one food plan, a legend of symbols and an optional note for a given date,
 * with a view model built by the dependency container. newInstance stores the plan ID and date as
 * arguments. onCreate reads them back, hands the plan ID to the view model, subscribes to its
 * meals, symbols and note LiveData, and then starts it. initView creates the list adapter and
 * subscribes again. On phones the options menu shows the date as a title, with a close action that
 * navigates back.
 */
package eu.soldebex.android.app.apetito

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ApetitoSymbolsModel

import org.jetbrains.anko.append
import org.jetbrains.anko.buildSpanned
import org.kodein.di.generic.factory

class ApetitoMealDetailsFragment : BaseFragment() {
    private lateinit var mealsAdapter: ApetitoMealsAdapter

    /**
     * A Kodein factory that takes the fragment as its argument; onCreate calls it once with this
     * to build the view model.
     */
    private val viewModelProvider: (BaseFragment) -> ApetitoMealDetailsViewModel by factory()

    private lateinit var viewModel: ApetitoMealDetailsViewModel

    /**
     * Stays empty when the ARG_DATE argument is missing; it is used only as the menu title.
     */
    private var date: String = ""

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_apetito_meal_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu is called and can install the date header.
        setHasOptionsMenu(true)

        // viewModel is lateinit, so it must be assigned here before any observer or
        // getBaseViewModel uses it.
        viewModel = viewModelProvider(this)
        // A missing argument falls back to an empty string; the ID is set before start() is called
        // below.
        viewModel.foodPlanID = arguments?.getString(ARG_FOOD_PLAN_ID) ?: ""
        date = arguments?.getString(ARG_DATE) ?: ""

        observeOnMealsLoaded()
        observeOnSymbolsLoaded()
        observeToShowNoteText()
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        // The adapter starts empty and is filled later by the meals observer through setNewData.
        mealsAdapter = ApetitoMealsAdapter(emptyList())
        this.view!!.findViewById<RecyclerView>(R.id.meals_recycler_view).run {
            layoutManager = verticalLayoutManager()
            adapter = mealsAdapter
        }
        // Fresh observers receive the latest values again, so a rebuilt view is filled anew.
        viewModel.apetitoMealsLiveData.removeObservers(this)
        viewModel.symbolsLiveData.removeObservers(this)
        viewModel.showNoteLiveData.removeObservers(this)
        observeOnMealsLoaded()
        observeOnSymbolsLoaded()
        observeToShowNoteText()
    }

    private fun observeOnMealsLoaded() {
        viewModel.apetitoMealsLiveData.observe(this, Observer {
            mealsAdapter.setNewData(it)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Tablets keep the existing menu, and only phones replace it with the Apetito header.
        if (isTablet()) return
        menu.clear()
        inflater.inflate(R.menu.apetito_header_menu, menu)
        (MenuItemCompat.getActionProvider(menu.findItem(R.id.action_apetito)) as ApetitoHeaderActionProvider).run {
            setTitle(buildSpanned {
                append(date, ForegroundColorSpan(R.color.dodger_blue))
            }.toString())
            setCloseVisibility(true)
            setDoneActionVisibility(false)
            setOnCloseClicked {
                (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun observeOnSymbolsLoaded() {
        viewModel.symbolsLiveData.observe(this, Observer {
            setSymbolsText(it)
        })
    }

    private fun observeToShowNoteText() {
        // Each emission shows or hides the note and sets its text to the note string prefixed with
        // two asterisks.
        viewModel.showNoteLiveData.observe(this, Observer { show ->
            view!!.findViewById<TextView>(R.id.notes_text_view).visible(show)
            view!!.findViewById<TextView>(R.id.notes_text_view).text =
                "** ${getString(R.string.apetito_food_note)}"
        })
    }

    /**
     * Each symbol becomes a horizontal LinearLayout: the symbol in the Apetito plain font, then
     * its description. Each one is appended to the flexbox.
     */
    private fun setSymbolsText(symbolsList: List<ApetitoSymbolsModel>) {
        val context = context!!
        // The font is loaded once per call and shared by every symbol view built in the loop.
        val font = ResourcesCompat.getFont(context, R.font.apetito_plain)
        val typeface = Typeface.create(font, Typeface.NORMAL)
        symbolsList.forEach { symbolsModel ->
            val symbolTextView = TextView(context).apply {
                this.typeface = typeface
                text = symbolsModel.symbol
            }
            val textTextView = TextView(context).apply {
                text = symbolsModel.text
            }
            val info = LinearLayout(context).apply {
                addView(symbolTextView)
                addView(textTextView)
            }

            view!!.findViewById<FlexboxLayout>(R.id.symbols_layout).addView(info)
        }
    }

    companion object {
        private const val ARG_FOOD_PLAN_ID = "ARG_FOOD_PLAN_ID"
        private const val ARG_DATE = "ARG_DATE"

        /**
         * Stores the plan ID and date as fragment arguments, which onCreate reads back under the
         * same keys.
         */
        fun newInstance(foodPlanID: String, date: String): ApetitoMealDetailsFragment {
            val fragment = ApetitoMealDetailsFragment()
            fragment.setArgs(
                Pair(ARG_FOOD_PLAN_ID, foodPlanID),
                Pair(ARG_DATE, date)
            )
            return fragment
        }
    }
}
