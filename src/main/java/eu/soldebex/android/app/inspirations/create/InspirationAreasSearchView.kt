/*
 * A search field with a drop-down list for picking categories, plus a horizontal list of the
 * categories already picked. Text typed into the field goes to the view model's search, and each
 * result list the view model emits fills the pop-up adapter and opens the pop-up under the view
 * whose id is in dropDownAnchorId. Picking a result, or removing one from the picked list, goes
 * through the view model and then calls onAreasChanged. The selectedAreasObservable drives the
 * picked list. The touch flags make sure that gaining focus opens the pop-up only after a real
 * tap.
 */
package eu.soldebex.android.app.inspirations.create

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.focusChanges
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.entities.EYOCategory

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager

import io.reactivex.disposables.CompositeDisposable

import it.sephiroth.android.library.xtooltip.Tooltip

import org.jetbrains.anko.windowManager
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.factory

class InspirationAreasSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KodeinAware {
    override val kodein by closestKodein()

    private lateinit var viewModel: AreasSearchViewModel

    var searchEditText: EditText? = null

    var selectedAreasRecyclerView: RecyclerView? = null

    private val resultsAreas: MutableList<EYOCategory> = mutableListOf()
    private val areaSearchAdapter: InspirationAreaSearchAdapter = InspirationAreaSearchAdapter(mutableListOf())
    /**
     * The first callback removes the tapped category through the view model and tells the host;
     * the second shows the category name in a tooltip centred on the picked list, with no arrow.
     */
    private val selectedAreasAdapter: SelectedAreasAdapter = SelectedAreasAdapter(mutableListOf(),
      { eyoCategory: EYOCategory ->
          viewModel.removeFromAreas(eyoCategory)
          onAreasChanged()
      }
    ) { categoryName: String ->
        selectedAreasRecyclerView?.showToolTip(context, categoryName, Tooltip.Gravity.CENTER, showArrow = false)
    }

    /**
     * Built in initView, which runs from init, so it exists before any public call.
     */
    private lateinit var areasPopup: PopupWindow
    private var areasRecyclerView: RecyclerView? = null
    private var popUpView: View? = null

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * The most recent text passed to search. The adapter's empty view is enabled only when this is
     * non-empty, so the search started by an empty field does not show the empty view.
     */
    private var lastQuery: String = ""

    /**
     * -1 means no anchor, and showPopUp does nothing until the host sets a view id that rootView
     * can find.
     */
    var dropDownAnchorId: Int = -1

    /**
     * Replacing the list resets the adapter, clears the current selection and hands the new list
     * to the view model.
     */
    var allAreas: List<EYOCategory> = listOf()
        set(value) {
            field = value
            areaSearchAdapter.setNewData(field)
            viewModel.selectedAreas.clear()
            viewModel.allAreas = field
        }

    /**
     * Called after each pick from the pop-up and each removal from the picked list.
     */
    var onAreasChanged: () -> Unit = {}

    /**
     * A Kodein factory that builds the view model for a given activity.
     */
    private val viewModeProvider: (BaseActivity) -> AreasSearchViewModel by factory()

    /**
     * When true, focusing an empty field searches with "" so all areas are listed.
     */
    private var searchOnFocus: Boolean = true

    init {
        // Accepts a BaseActivity, or one wrapped directly in a ContextThemeWrapper, and throws for
        // any other context.
        val activity: BaseActivity = when (context) {
            is BaseActivity -> context
            is ContextThemeWrapper -> context.baseContext as? BaseActivity
            else -> null
        } ?: throw IllegalArgumentException("Context is not instance of BaseActivity")
        initViewModel(activity)
        initView()
    }

    private fun initViewModel(activity: BaseActivity) {
        // The view model is passed to the activity's subscribeConfirmLogout and
        // subscribeConfirmRestart.
        viewModel = viewModeProvider(activity).apply {
            activity.subscribeConfirmLogout(this)
            activity.subscribeConfirmRestart(this)
        }

        // Each emission replaces the cached results and the adapter data, sets the empty view
        // according to lastQuery, and opens the pop-up.
        compositeDisposable.add(viewModel.areasObservable.subscribe { list ->
            with(resultsAreas) {
                clear()
                addAll(list)
            }
            areaSearchAdapter.apply {
                setNewData(list)
                isUseEmpty(lastQuery.isNotEmpty())
            }
            showPopUp()
        })

        compositeDisposable.add(viewModel.selectedAreasObservable.subscribe { list: List<EYOCategory> ->
            selectedAreasAdapter.setNewData(list)
        })
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, then added to this FrameLayout by addView at the end.
        inflater.inflate(eu.soldebex.android.app.R.layout.view_search_areas, null).also { view ->
            searchEditText = view.findViewById(eu.soldebex.android.app.R.id.search_input_edit_text)
            selectedAreasRecyclerView = view.findViewById(eu.soldebex.android.app.R.id.selected_areas_recycler_view)

            searchEditText?.hint = context.getString(eu.soldebex.android.app.R.string.select)
            // Blank text, including the text cleared after a pick, starts no search, so the
            // adapter keeps whatever it last showed.
            searchEditText?.textChanges()?.skipInitialValue()?.subscribe {
                if (it.isBlank().not()) {
                    search(it.toString())
                }
            }
            // Gaining focus opens the pop-up only after a tap has set userTouch. Any other focus
            // change, including losing focus, closes it.
            searchEditText?.focusChanges()?.skipInitialValue()?.subscribe {
                if (it && userTouch) {
                    onSearchFieldFocused()
                } else {
                    dismissPopUp()
                }
            }

            // The listener runs before the EditText's own touch handling. So on the UP of a tap,
            // userTouch is already true when the resulting focus change arrives. If the field is
            // already focused, no focus change comes, so the pop-up is opened here instead.
            // Returning false keeps normal cursor and focus handling.
            searchEditText?.setOnTouchListener { _, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        userTouchStart = true
                        userTouch = false
                    }
                    MotionEvent.ACTION_UP -> {
                        if (userTouchStart) {
                            userTouch = true
                            if (searchEditText?.isFocused == true) {
                                onSearchFieldFocused()
                            }
                        }
                        userTouchStart = false
                    }
                }
                return@setOnTouchListener false
            }

            searchEditText?.setOnClickListener {
                onSearchFieldFocused()
            }

            // The release of the back key is consumed only while the pop-up is open; otherwise it
            // passes on.
            searchEditText?.setOnKeyListener { _, keyCode, event: KeyEvent ->
                // Close the pop-up when the back key is released
                return@setOnKeyListener if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && isPopUpShowing()
                ) {
                    dismissPopUp()
                    true
                } else {
                    false
                }
            }

            popUpView = LayoutInflater.from(context).inflate(eu.soldebex.android.app.R.layout.layout_list_pop_up, null, false)
            // The empty view is inflated into this view's adapter and is enabled only for
            // non-empty queries.
            areaSearchAdapter.setEmptyView(eu.soldebex.android.app.R.layout.recipent_list_empty_view, this)
            areaSearchAdapter.isUseEmpty(lastQuery.isNotEmpty())
            // A pick clears the field, which is blank and so starts no search, empties the
            // results, then adds the area through the view model and notifies the host.
            areaSearchAdapter.setOnItemClick { area: EYOCategory ->
                dismissPopUp()
                searchEditText?.setText(null)
                resultsAreas.clear()
                areaSearchAdapter.data.clear()
                areaSearchAdapter.notifyDataSetChanged()
                viewModel.addToAreas(area)
                onAreasChanged()
            }
            areasRecyclerView = popUpView?.findViewById<RecyclerView>(eu.soldebex.android.app.R.id.battle_search_recycler_view)?.apply {
                layoutManager = verticalLayoutManager()
                adapter = areaSearchAdapter
            }
            selectedAreasRecyclerView?.apply {
                layoutManager = horizontalLayoutManager()
                adapter = selectedAreasAdapter
            }

            // The pop-up spans the full display width, and its height wraps the list.
            val point = Point()
            context.windowManager.defaultDisplay.getSize(point)
            areasPopup = PopupWindow(popUpView, point.x, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // INPUT_METHOD_NEEDED lets the keyboard stay usable while the pop-up is open. An
                // outside-touchable pop-up that has a background drawable is dismissed by touches
                // outside it.
                inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                animationStyle = eu.soldebex.android.app.R.style.Animation_AppCompat_DropDownUp
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
            }
            addView(view)
        }
    }

    /**
     * Disposes the view model subscriptions added in initViewModel and closes the pop-up.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        compositeDisposable.dispose()
        dismissPopUp()
    }

    /**
     * lastQuery is stored before the view model is asked, so the result callback sees the current
     * query.
     */
    private fun search(query: String) {
        lastQuery = query
        viewModel.search(query)
    }

    /**
     * The pop-up is requested even when no search runs; showPopUp ignores the request if the
     * pop-up is already open or no anchor is set.
     */
    private fun onSearchFieldFocused() {
        if (searchOnFocus) {
            // An empty field searches for all areas
            if (searchEditText?.text.isNullOrEmpty()) {
                search("")
            }
        }
        showPopUp()
    }

    /**
     * Returns the view model's selectedAreas list, the same list the allAreas setter clears.
     */
    fun getSelectedAreas(): MutableList<EYOCategory> = viewModel.selectedAreas

    /**
     * Shows the message as the field's error; null clears it.
     */
    fun error(error: String?) {
        searchEditText?.error = error
    }

    private var userTouch = false
    private var userTouchStart = false

    /**
     * Shown as a drop-down under the anchor, which is looked up from rootView on each call.
     */
    private fun showPopUp() {
        if (areasPopup.isShowing.not() && dropDownAnchorId != -1) {
            rootView?.findViewById<View>(dropDownAnchorId)?.let { anchor: View ->
                areasPopup.showAsDropDown(anchor, 0, 0)
            }
        }
    }

    private fun dismissPopUp() {
        areasPopup.dismiss()
    }

    private fun isPopUpShowing(): Boolean = areasPopup.isShowing

    /**
     * Turning this on at once runs the focus behaviour: it searches all areas if the field is
     * empty, then opens the pop-up.
     */
    private fun setSearchOnFocus(value: Boolean) {
        this.searchOnFocus = value
        if (value) {
            onSearchFieldFocused()
        }
    }
}
