/*
 * Shows a dialog with a list of children that is passed in as arguments. newInstance stores the
 * list in the arguments, and onCreate reads it back and builds the MainFlow. onCreateView inflates
 * the dialog layout and sizes the window. onViewCreated sets up the RecyclerView and hands the
 * list to the adapter. The adapter's callback receives an account id and opens that child's
 * profile through MainFlow. No view model is used.
 */
package eu.soldebex.android.app.main.children.presentation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.payers.PayerChildrenTabletAdapter
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.main.flow.MainFlow
import eu.soldebex.android.app.main.flow.MainFlowController

class ChildrenListDialogFragment : BaseDialogFragment() {

    companion object {

        private const val ARG_CHILDREN_LIST = "children_list"

        /**
         * onCreate reads the list back with getParcelableArrayList under the same key. If the key
         * is absent, the dialog shows an empty list.
         */
        fun newInstance(childrenList: List<ChildModelView>): ChildrenListDialogFragment {
            val fragment = ChildrenListDialogFragment()

            fragment.setArgs(ARG_CHILDREN_LIST to childrenList)

            return fragment
        }
    }


    private var childrenList: List<ChildModelView> = emptyList()


    /**
     * Assigned in onCreate. The adapter's lambda reads it only when the lambda is invoked, so no
     * click may be handled before onCreate has run.
     */
    private lateinit var mainFlow: MainFlow

    /**
     * Built with an empty list when the fragment is constructed. The real data arrives in
     * onViewCreated.
     */
    private val childrenAdapter = PayerChildrenTabletAdapter(arrayListOf(),
        { accountId ->  mainFlow.openChildProfile(accountId) })


    override fun getBaseViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or key falls back to an empty list instead of failing.
        childrenList = arguments?.getParcelableArrayList<ChildModelView>(ARG_CHILDREN_LIST) ?: emptyList()
        // The host activity is cast to BaseActivity, so hosting this dialog in any other activity
        // type throws here.
        mainFlow = MainFlowController(activity as BaseActivity, 0)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_children_list, container, true)

        // popup_width is read in pixels and used below as the root view's width, with a
        // wrap_content height.
        val dpWidth = resources.getDimensionPixelSize(R.dimen.popup_width) //calculate the width of the popup

        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        view?.layoutParams = ViewGroup.LayoutParams(dpWidth, WindowManager.LayoutParams.WRAP_CONTENT)

        // A transparent window background leaves only the layout's own background visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.children_recycler_view)

        recyclerView.layoutManager = recyclerView.verticalLayoutManager()

        val drawable = ContextCompat.getDrawable(recyclerView.context, R.drawable.bg_list_divider)
        // getDrawable can return null, and the !! turns a missing divider drawable into an
        // exception at this point.
        recyclerView.addItemDecoration(DividerItemDecorator(drawable!!))

        recyclerView.adapter = childrenAdapter

        // Passes the list read in onCreate, which is empty when no argument was supplied.
        childrenAdapter.setNewData(childrenList)
    }

}
