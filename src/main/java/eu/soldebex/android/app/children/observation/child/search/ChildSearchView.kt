/*
 * A search field that asks a view model for InstituteChild entries and lists them in a popup
 * anchored below a chosen view. Construction finds the hosting BaseActivity, gets and starts the
 * view model, subscribes to its full-result, next-page and load-more streams, then inflates the
 * edit text and the popup. Typed text goes through search, which records lastQuery and forwards
 * it. Emitted lists replace or extend resultsChildren, which the adapter shares, and open the
 * popup. Touch, focus and key listeners decide when the popup opens or closes. Picking an item
 * reports it through onChildrenSelected and resets the field.
 */
package eu.soldebex.android.app.children.observation.child.search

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
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.jakewharton.rxbinding2.view.focusChanges
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.entities.InstituteChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager

import io.reactivex.disposables.CompositeDisposable

import org.jetbrains.anko.windowManager
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.factory

class ChildSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), KodeinAware {

    override val kodein by closestKodein()

    /**
     * Invoked with the tapped child from the adapter's item click handler; the default does
     * nothing.
     */
    var onChildrenSelected: (InstituteChild) -> Unit = {}

    /**
     * The results handler passes this same list to setNewData, so clearing or appending here
     * changes what the adapter shows.
     */
    private val resultsChildren = mutableListOf<InstituteChild>()

    private val childrensAdapter = ChildSearchAdapter(resultsChildren)

    private val viewModeProvider: (BaseActivity) -> ChildSearchViewModel by factory()

    private val compositeDisposable = CompositeDisposable()

    /**
     * An empty value turns off the adapter's empty view, so no no-results view appears before a
     * non-empty query has been searched.
     */
    private var lastQuery: String = ""

    /**
     * Looked up from the root of the attached hierarchy to anchor the popup; while it stays -1,
     * showPopUp does nothing.
     */
    var dropDownAnchorId: Int = -1

    var autoFocused = true
    /**
     * Setting this to true while autoFocused is true runs onSearchFieldFocused at once, which may
     * search an empty query and show the popup.
     */
    var searchOnFocus = true
        set(value) {
            field = value
            if (field && autoFocused) onSearchFieldFocused()
        }

    private lateinit var viewModel: ChildSearchViewModel

    private lateinit var childrenPopUp: PopupWindow

    private lateinit var childrenRecyclerView: RecyclerView

    var hintText: String? = null
        set(value) {
            field = value
            searchEditText.hint = value
        }

    private lateinit var searchEditText: EditText

    /**
     * userTouch becomes true only when an ACTION_UP follows an ACTION_DOWN on the field. A focus
     * gain opens the popup only while it is set.
     */
    private var userTouch = false
    private var userTouchStart = false

    init {
        // Accepts the activity itself or one ContextThemeWrapper around it; any other context
        // makes the constructor throw.
        val baseActivity = when (context) {
            is BaseActivity -> context
            is ContextThemeWrapper -> context.baseContext as? BaseActivity
            else -> null
        }
        baseActivity?.let { initViewModel(it) }
            ?: throw IllegalArgumentException("Context is not instance of BaseActivity")
        initView()
    }

    private fun initViewModel(baseActivity: BaseActivity) {
        viewModel = viewModeProvider(baseActivity)
        viewModel.start()
        baseActivity.subscribeConfirmLogout(viewModel)
        baseActivity.subscribeConfirmRestart(viewModel)


        // A full result set replaces the shared list, rebinds it, and enables the empty view only
        // after a non-empty query.
        compositeDisposable.add(viewModel.childrenObservable.subscribe { list ->
            resultsChildren.clear()
            resultsChildren.addAll(list)
            childrensAdapter.setNewData(resultsChildren)
            childrensAdapter.isUseEmpty(lastQuery.isNotEmpty())
            showPopUp()
        })

        // A next page is appended to the shared list; loadMoreComplete lets the adapter ask for
        // another page when the end is reached again.
        compositeDisposable.add(viewModel.moreChildrenObservable.subscribe { list ->
            resultsChildren.addAll(list)
            childrensAdapter.notifyDataSetChanged()
            childrensAdapter.loadMoreComplete()
            showPopUp()
        })

        // True turns paging on; false ends it, so the adapter shows its end view.
        compositeDisposable.add(viewModel.loadMoreEnabledObservable.subscribe {
            if (it)
                childrensAdapter.setEnableLoadMore(it)
            else
                childrensAdapter.loadMoreEnd()
        })

    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        val searchLayout = inflater.inflate(R.layout.view_search_recipients, null)

        searchEditText = searchLayout.findViewById(R.id.search_edit_text)

        // skipInitialValue ignores the text present at subscription. Blank text never searches, so
        // clearing the field keeps the previous results.
        searchEditText.textChanges().skipInitialValue().subscribe {
            if (it.isNotBlank())
                search(it.toString())
        }

        // Losing focus, or gaining it without a recorded user touch, closes the popup.
        searchEditText.focusChanges().skipInitialValue().subscribe {
            if (it && userTouch) {
                onSearchFieldFocused()
            } else {
                dismissPopUp()
            }
        }

        // Tracks whether the focus change was caused by a real touch of the user
        searchEditText.setOnTouchListener { v, event ->
            when (event.action) {
                // ACTION_DOWN clears userTouch. On ACTION_UP it is set before returning false lets
                // the EditText handle the event, so a focus gain from this tap sees userTouch
                // true. An already focused field gets no focus change, so the popup is opened here
                // directly.
                MotionEvent.ACTION_DOWN -> {
                    userTouchStart = true
                    userTouch = false
                }
                MotionEvent.ACTION_UP -> {
                    if (userTouchStart) {
                        userTouch = true
                        if (searchEditText.isFocused) {
                            onSearchFieldFocused()
                        }
                    }
                    userTouchStart = false
                }
            }
            false
        }



        searchEditText.setOnClickListener {
            onSearchFieldFocused()
        }

        // A back key release while the popup shows only closes the popup and consumes the event;
        // otherwise the key passes on.
        searchEditText.setOnKeyListener { _, keyCode, event ->
            when {
                KeyEvent.ACTION_UP == event.action && keyCode == KeyEvent.KEYCODE_BACK &&
                        isPopUpShowing() -> {

                    dismissPopUp()
                    true
                }
                else -> false
            }
        }

        val rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_childrens_pop_up, null, false)
        childrensAdapter.setEmptyView(R.layout.children_list_empty_view, this)
        childrensAdapter.isUseEmpty(lastQuery.isNotEmpty())

        childrenRecyclerView = rootView.findViewById(R.id.childrens_recycler_view)
        childrenRecyclerView.layoutManager = childrenRecyclerView.verticalLayoutManager()
        childrenRecyclerView.adapter = childrensAdapter
        childrensAdapter.setLoadMoreView(object : LoadMoreView() {
            override fun getLayoutId(): Int = R.layout.quick_view_load_more

            override fun getLoadingViewId(): Int = R.id.load_more_loading_view

            override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

            override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
        })
        childrensAdapter.setOnLoadMoreListener({
            viewModel.loadMore()
        }, childrenRecyclerView)

        // setText(null) emits blank text, which the text handler skips, so the reset starts no new
        // query.
        childrensAdapter.setOnItemClick { _, recipient ->
            onChildrenSelected.invoke(recipient)
            searchEditText.setText(null)
            resultsChildren.clear()
            // The adapter list is cleared as well as resultsChildren; setNewData is given
            // resultsChildren, so both refer to the same list.
            childrensAdapter.data.clear()
            childrensAdapter.notifyDataSetChanged()
            dismissPopUp()
        }

        // The popup takes the full display width in pixels and wraps its content in height.
        val point = Point()
        context.windowManager.defaultDisplay.getSize(point)
        childrenPopUp = PopupWindow(rootView, point.x, WindowManager.LayoutParams.WRAP_CONTENT).apply {
                // INPUT_METHOD_NEEDED keeps the soft keyboard usable while the list is open.
                inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                animationStyle = R.style.Animation_AppCompat_DropDownUp
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
            }



        addView(searchLayout)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After disposal, view-model emissions no longer reach the list or popup. Dismissing stops
        // the popup from staying on screen once the view is detached.
        compositeDisposable.dispose()
        dismissPopUp()
    }

    private fun search(query: String) {
        lastQuery = query
        viewModel.search(query)
    }

    /**
     * With searchOnFocus on and an empty field, asks for results for an empty query. The popup is
     * requested either way, but it appears only when an anchor is found.
     */
    private fun onSearchFieldFocused() {
        if (searchOnFocus) {
            if (searchEditText.text.isEmpty())
                search("")
        }

        showPopUp()
    }

    fun addToFiltered(recipient: InstituteChild) {
        viewModel.addFilteredRecipient(recipient)
    }

    fun selectedSearchMode() = viewModel.selectedSearchMode

    fun removeFromFiltered(recipient: InstituteChild) {
        viewModel.removeFilteredRecipient(recipient)
    }

    fun setFilteredChildrens(filtered: List<InstituteChild>) {
        viewModel.setFilteredRecipients(filtered)
    }

    /**
     * Passing null clears the error shown on the field.
     */
    fun error(error: String?) {
        searchEditText.error = error
    }

    private fun showPopUp() {
        // Does nothing if the popup is already showing, the id is -1, or no view with that id
        // exists in the hierarchy.
        if (!childrenPopUp.isShowing && dropDownAnchorId != -1) {
            rootView.findViewById<View?>(dropDownAnchorId)?.let { anchorView ->
                childrenPopUp.showAsDropDown(anchorView, 0, 0)
            }

        }
    }

    private fun dismissPopUp() {
        childrenPopUp.dismiss()
    }

    private fun isPopUpShowing(): Boolean = childrenPopUp.isShowing

    /**
     * Focus gained this way opens the popup only if an earlier touch left userTouch true;
     * otherwise the focus handler closes it.
     */
    fun focusRequest(){
        searchEditText.requestFocus()
    }
}
