/*
 * A search field that asks a view model for recipients and shows the results in a dropdown popup
 * placed under an anchor view looked up by id. Typing, focus and taps drive search calls; the view
 * model's observables push first pages, extra pages, load-more state and loading state back into
 * one shared list and the adapter that the popup's recycler shows. The context must be a
 * BaseActivity, or a ContextThemeWrapper whose base context is one, because init builds the view
 * model from it before inflating the layout. View model subscriptions are disposed on detach, and
 * the popup is closed then.
 */
package eu.soldebex.android.app.recipients.search.presentation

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
import com.soldebex.domain.entities.RecipientsSearchType
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.RecipientView
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.windowManager
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.factory

class RecipientsSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KodeinAware {
    override val kodein by closestKodein()
    var onRecipientSelected: (RecipientView) -> Unit = {}
    /**
     * Builds a view model from the activity given; init calls it once.
     */
    private val viewModeProvider: (BaseActivity) -> RecipientsSearchViewModel by factory()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Records the query last sent, so the adapter shows its empty view only after a non-empty
     * query.
     */
    private var lastQuery: String = ""

    var searchType = RecipientsSearchType.NEWSFEED

    /**
     * While this stays -1, showPopUp never opens the popup.
     */
    var dropDownAnchorId = -1

    /**
     * Setting this to true runs the focus handling at once, which can start an empty-query search
     * and open the popup.
     */
    var searchOnFocus: Boolean = true
        set(value) {
            field = value
            if (value) {
                onSearchFieldFocused()
            }
        }

    var hintText: String? = null
        set(value) {
            field = value
            // A hint set while the field is null is only stored here.
            searchEditText?.hint = value
        }

    /**
     * The adapter is built on this same list, so the result handlers below change the adapter's
     * data in place.
     */
    private val resultsRecipients = mutableListOf<RecipientView>()
    private val recipientsAdapter = RecipientsSearchAdapter(resultsRecipients)
    private var popUpView: View? = null
    private lateinit var recipientsPopUp: PopupWindow
    private var recipientsRecyclerView: RecyclerView? = null
    var searchEditText: EditText? = null

    /**
     * The touch listener sets this on an ACTION_UP that followed an ACTION_DOWN; a focus gain
     * without such a tap closes the popup instead of searching.
     */
    private var userTouch: Boolean = false
    private var userTouchStart: Boolean = false

    private lateinit var viewModel: RecipientsSearchViewModel

    init {
        // Accepts the activity directly or unwrapped from one ContextThemeWrapper layer; anything
        // else fails construction.
        val baseActivity = (context as? BaseActivity)
            ?: (context as? ContextThemeWrapper)?.baseContext as? BaseActivity

        if (baseActivity != null) {
            initViewModel(baseActivity)
            initView()
        } else {
            throw IllegalArgumentException("Context is not instance of BaseActivity")
        }
    }

    private fun initViewModel(activity: BaseActivity) {
        viewModel = viewModeProvider(activity)
        activity.subscribeConfirmLogout(viewModel)
        activity.subscribeConfirmRestart(viewModel)

        // A new first page replaces all current results.
        compositeDisposable.add(viewModel.recipientsObservable.subscribe {
            resultsRecipients.clear()
            resultsRecipients.addAll(it)
            recipientsAdapter.setNewData(resultsRecipients)
            // For example, the focus search sends "" and keeps the empty view hidden; a typed "an"
            // with no matches shows it.
            recipientsAdapter.isUseEmpty(lastQuery.isNotEmpty())
            showPopUp()
        })
        // A further page is appended to the current results, and the adapter's load-more state is
        // reset.
        compositeDisposable.add(viewModel.moreRecipientsObservable.subscribe {
            resultsRecipients.addAll(it)
            recipientsAdapter.notifyDataSetChanged()
            recipientsAdapter.loadMoreComplete()
            showPopUp()
        })

        // True turns paging on; false marks the list as ended, so the adapter asks for no more
        // pages.
        compositeDisposable.add(viewModel.loadMoreEnabledObservable.subscribe {
            if (it) {
                recipientsAdapter.setEnableLoadMore(it)
            } else {
                recipientsAdapter.loadMoreEnd()
            }
        })

        compositeDisposable.add(viewModel.isLoadingVisibleObservable.subscribe {
            // The indicator lives inside the popup layout, not in this view.
            popUpView?.findViewById<LoadingIndicatorView>(R.id.recipients_pop_up_loading_view)?.setLoading(it)
        })
    }

    private fun initView() {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.view_search_recipients, null)

        searchEditText = (v.findViewById(R.id.search_edit_text) as EditText?)?.apply {
            this.textChanges()
                .skipInitialValue()
                .subscribe {
                    // Blank text sends no search, so clearing the field leaves the previous
                    // results in place.
                    if (it.isNotBlank()) {
                        search(it.toString())
                    }
                }
        }

        searchEditText?.focusChanges()
            ?.skipInitialValue()
            ?.subscribe {
                if (it && userTouch) {
                    onSearchFieldFocused()
                } else {
                    dismissPopUp()
                }
            }

        // Tracks whether focus came from a real tap on the field; a tap on an already focused
        // field also runs the focus handling.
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
            // Returning false lets the field go on handling the touch itself.
            false
        }

        searchEditText?.setOnClickListener {
            onSearchFieldFocused()
        }

        searchEditText?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && isPopUpShowing()) {
                dismissPopUp()
                true
            } else {
                false
            }
        }

        popUpView = LayoutInflater.from(context)
            .inflate(
                R.layout.layout_recipients_pop_up,
                null,
                false
            )

        recipientsAdapter.setEmptyView(
            R.layout.recipent_list_empty_view,
            this
        )

        // At this point lastQuery is still "", so the empty view starts hidden.
        recipientsAdapter.isUseEmpty(lastQuery.isNotEmpty())

        recipientsRecyclerView = popUpView?.findViewById(R.id.recipients_recycler_view)

        recipientsRecyclerView?.let {
            it.layoutManager = verticalLayoutManager(it)
            it.adapter = recipientsAdapter
        }

        recipientsAdapter.setLoadMoreView(RecipientsSearchViewLoadMoreView())
        recipientsAdapter.setOnLoadMoreListener(
            {
                // Searches of this type never ask the view model for more pages.
                if (searchType != RecipientsSearchType.MESSAGES_STAFF_PARENT) {
                    viewModel.loadMore()
                }
            },
            recipientsRecyclerView
        )

        // After a pick the field is cleared; the resulting blank text sends no new search.
        recipientsAdapter.setOnItemClick { _, recipient ->
            dismissPopUp()
            onRecipientSelected(recipient)
            searchEditText?.text = null
            resultsRecipients.clear()
            recipientsAdapter.data.clear()
            recipientsAdapter.notifyDataSetChanged()
        }

        // The popup is as wide as the default display, in pixels.
        val point = Point()
        context.windowManager.defaultDisplay.getSize(point)

        recipientsPopUp = PopupWindow(
            popUpView,
            point.x,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Lets the keyboard stay usable while the popup is shown.
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            animationStyle = R.style.Animation_AppCompat_DropDownUp
        }

        recipientsPopUp.apply {
            // With a background set and outside touches allowed, a touch outside the popup
            // dismisses it.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        }

        addView(v)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        compositeDisposable.dispose()
        dismissPopUp()
    }

    private fun search(query: String) {
        // Stored before the request, so the result handler reads the query that produced it.
        lastQuery = query
        viewModel.search(query, searchType)
    }

    private fun onSearchFieldFocused() {
        // An empty field with searchOnFocus on fetches the unfiltered list with "".
        if (searchOnFocus && searchEditText?.text.isNullOrEmpty()) {
            search("")
        }
        showPopUp()
    }

    fun addToFiltered(recipient: List<RecipientView>) {
        viewModel.addFilteredRecipient(recipient)
    }

    fun clearFilteredRecipients() {
        viewModel.clearFilteredRecipient()
    }

    fun removeFromFiltered(recipient: RecipientView) {
        viewModel.removeFilteredRecipient(recipient)
    }

    fun setFilteredRecipients(filtered: List<RecipientView>) {
        viewModel.setFilteredRecipients(filtered)
    }

    fun error(error: String?) {
        searchEditText?.error = error
    }

    private fun showPopUp() {
        // Opens only if it is not already showing and an anchor id is set; if no view under the
        // root view has that id, nothing happens.
        if (!recipientsPopUp.isShowing && dropDownAnchorId != -1) {
            rootView.findViewById<View>(dropDownAnchorId)?.let {
                recipientsPopUp.showAsDropDown(it, 0, 0)
            }
        }
    }

    fun dismissPopUp() {
        recipientsPopUp.dismiss()
    }

    private fun isPopUpShowing() = recipientsPopUp.isShowing

    /**
     * Only the inner text field is switched; the container's own enabled state is left as it is.
     */
    fun isEnabled(isEnabled: Boolean) {
        searchEditText?.isEnabled = isEnabled
    }
}
