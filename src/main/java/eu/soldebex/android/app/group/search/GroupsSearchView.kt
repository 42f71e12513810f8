/*
 * Wraps an EditText whose focus, click and text changes ask GroupsSearchViewModel to search. The
 * model's groupsObservable feeds showResults, which fills a ListPopupWindow and shows it while the
 * field has focus. Picking a row dismisses the popup, calls the listener and clears the text. The
 * view model is built from the hosting BaseActivity, so the view throws in any other context. The
 * institution set through setInstitutionID decides which groups get loaded. On detach the
 * subscriptions are cleared and the popup is dismissed.
 */
package eu.soldebex.android.app.group.search

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListPopupWindow
import com.jakewharton.rxbinding2.widget.textChanges
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.ClassView
import io.reactivex.disposables.CompositeDisposable
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.factory

/**
 * A search field for groups; the results drop down below the view with the anchor id, and a
 * picked group is passed to the listener set with [setOnGroupSelected].
 */
class GroupsSearchView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), KodeinAware {

    override val kodein by closestKodein()
    /**
     * Kodein factory that takes the activity; init calls it once to get this view's model.
     */
    private val viewModelProvider: (BaseActivity) -> GroupsSearchViewModel by factory()
    private lateinit var viewModel: GroupsSearchViewModel
    private val compositeDisposable = CompositeDisposable()

    private val searchEditText = EditText(context)
    private val popup = ListPopupWindow(context)
    private var results: List<ClassView> = emptyList()
    private var dropDownAnchorId = -1
    private var searchOnFocus = true
    private var onGroupSelected: (ClassView) -> Unit = {}

    init {
        // Unwraps one level of ContextThemeWrapper to reach the activity; a context that is
        // neither of these throws.
        val activity = (context as? BaseActivity)
                ?: (context as? ContextThemeWrapper)?.baseContext as? BaseActivity
                ?: throw IllegalArgumentException("Context is not instance of BaseActivity")
        viewModel = viewModelProvider(activity)
        // Subscribes before any search can run, because a PublishSubject does not replay, so
        // results emitted earlier would be lost.
        compositeDisposable.add(viewModel.groupsObservable.subscribe { showResults(it) })

        searchEditText.maxLines = 1
        // Gaining focus searches with the current text only when searchOnFocus is true; losing
        // focus, or gaining it with searchOnFocus off, closes the popup.
        searchEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && searchOnFocus) viewModel.search(searchEditText.text.toString()) else popup.dismiss()
        }
        // Clicking a field that already has focus causes no focus change, so the click searches
        // again here.
        searchEditText.setOnClickListener {
            if (searchOnFocus) viewModel.search(searchEditText.text.toString())
        }
        // Blank text does not search, so clearing the field after a pick leaves the popup closed.
        compositeDisposable.add(searchEditText.textChanges().skipInitialValue().subscribe {
            // The focus check keeps text set while the field is unfocused from opening results.
            if (it.isNotBlank() && searchEditText.hasFocus()) viewModel.search(it.toString())
        })
        popup.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            // getOrNull ignores a row position outside the current results list.
            results.getOrNull(position)?.let { onGroupSelected(it) }
            searchEditText.text = null
        }
        addView(searchEditText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Keeps the groups so a row click can be mapped back from its position to the ClassView shown
     * there.
     */
    private fun showResults(groups: List<ClassView>) {
        results = groups
        popup.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, groups.map { it.name }))
        // The anchor is looked up in the root view on every result. With no id set (-1), or an id
        // not found there, the popup anchors to this view.
        val anchor = if (dropDownAnchorId != -1) rootView.findViewById<View>(dropDownAnchorId) else null
        popup.anchorView = anchor ?: this
        // Results that arrive after the field lost focus are stored but not shown.
        if (searchEditText.hasFocus()) popup.show()
    }

    /**
     * Focus requests on the wrapper go to the EditText, so its focus listener runs.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: android.graphics.Rect?): Boolean =
            searchEditText.requestFocus(direction, previouslyFocusedRect)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops results and text-change searches once the view is detached.
        compositeDisposable.clear()
        popup.dismiss()
    }

    fun setInstitutionID(institutionID: String) {
        viewModel.setInstitutionID(institutionID)
    }

    fun setOnGroupSelected(listener: (ClassView) -> Unit) {
        onGroupSelected = listener
    }

    fun setDropDownAnchorId(anchorId: Int) {
        dropDownAnchorId = anchorId
    }

    fun setSearchOnFocus(searchOnFocus: Boolean) {
        this.searchOnFocus = searchOnFocus
    }

    fun setHintText(hint: String?) {
        searchEditText.hint = hint
    }

    fun setClickEnabled(enabled: Boolean) {
        searchEditText.isEnabled = enabled
    }

    /**
     * These three only change the model's filter set, so they take effect on the next search, not
     * on results already shown.
     */
    fun addToFiltered(groups: List<ClassView>) {
        viewModel.addFiltered(groups)
    }

    fun removeFromFiltered(group: ClassView) {
        viewModel.removeFiltered(group)
    }

    fun setFilteredRecipients(groups: List<ClassView>) {
        viewModel.setFiltered(groups)
    }
}
