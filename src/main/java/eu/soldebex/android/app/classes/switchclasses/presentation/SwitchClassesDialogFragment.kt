/*
 * A dialog for moving a group of children and staff to another class in the same institute.
 * onCreate reads the group and the current class id from the arguments, builds the view model and
 * subscribes to its two outputs. onViewCreated shows the group in a horizontal list and the
 * classes in a vertical list. The first onResume starts the load. A class click records the chosen
 * id in the view model, and submit sends the people still listed; any assignment response closes
 * the dialog.
 */
package eu.soldebex.android.app.classes.switchclasses.presentation

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.UserListItem
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.HeaderActionProvider
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.SwitchClassWrapper
import eu.soldebex.android.app.status.leave.ReportPeopleAdapter
import org.kodein.di.generic.factory

class SwitchClassesDialogFragment : BaseDialogFragment() {
    private var children: List<ClassChild> = emptyList()
    private var staff: List<ClassStaff> = emptyList()
    private var classId: String = ""
    /**
     * Holds the children first, then the staff, as given to the horizontal list; it is filled once
     * in onCreate.
     */
    private val users = mutableListOf<UserListItem>()
    private lateinit var viewModel: SwitchClassesViewModel

    private val reportPeopleAdapter: ReportPeopleAdapter =
        ReportPeopleAdapter(users, { adapter, pos, item ->
            adapter.remove(pos)
            // The children and staff lists are filtered only while at least one person remains in
            // the adapter, so removing the last entry leaves both lists unchanged.
            if (adapter.itemCount != 0) when (item) {
                is ClassChild -> onChildRemoved(item)
                is ClassStaff -> onStaffRemoved(item)
            }
        })

    private val switchClassesAdapter: SwitchClassesAdapter =
        SwitchClassesAdapter(mutableListOf(), { classView, pos, prevPos ->
            onClassClick(classView, pos, prevPos)
        })

    /**
     * Kodein factory that builds the view model with this dialog as its argument; onCreate calls
     * it before anything reads viewModel.
     */
    private val viewModelProvider: ((BaseDialogFragment) -> SwitchClassesViewModel) by factory()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = "switch_room"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On tablets the window is centred and sized to its content instead of taking the default
        // dialog size.
        if (isTablet()) {
            dialog?.apply {
                window?.apply {
                    setGravity(Gravity.CENTER)
                    val params = attributes
                    params?.width = WindowManager.LayoutParams.WRAP_CONTENT
                    params?.height = WindowManager.LayoutParams.WRAP_CONTENT
                    params?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    attributes = params
                }
            }
        }
        return inflater.inflate(
            R.layout.fragment_switch_classes, container, false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is not attached, the resource cannot be read, so the options menu stays
        // off.
        val hasMenu =
            this@SwitchClassesDialogFragment.activity?.resources?.getBoolean(R.bool.has_option_menu)
                ?: false
        setHasOptionsMenu(hasMenu)
        // If no wrapper was passed, children and staff stay empty and classId stays "", and the
        // view model still receives that empty id.
        val switchData = arguments?.getParcelable<SwitchClassWrapper>(ARG_DATA)
        switchData?.apply {
            this@SwitchClassesDialogFragment.children = this.children
            this@SwitchClassesDialogFragment.staff = this.staff
            this@SwitchClassesDialogFragment.classId = this.classId
        }

        users.addAll(children)
        users.addAll(staff)
        // The view model must exist before the subscriptions and setCurrentClassId below, which
        // all read the lateinit field.
        this.viewModel = viewModelProvider(this)

        viewModel.setCurrentClassId(classId)
        subscribeLoadClassesList()
        subscribeAssingClassesObservable()

        // Restarting from onCreate makes a recreated fragment load the classes again on its first
        // resume.
        firstLoad = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.header_menu, menu)
        val navigationActionProvider = MenuItemCompat.getActionProvider(
            menu.findItem(R.id.header_action)
        ) as HeaderActionProvider
        navigationActionProvider.setOnCloseClicked {
            dismiss()
        }
        navigationActionProvider.setTitle(getText(R.string.switch_to_another_class).toString())
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun subscribeAssingClassesObservable() {
        // A null or empty message only closes the dialog; a non-empty one is shown as a snackbar
        // first.
        viewModel.assignClassResponseObservable.observe(this) {
            it?.apply {
                if (it.isNotEmpty()) {
                    showSnackbar(it)
                }
            }
            dismiss()
        }
    }

    private fun subscribeLoadClassesList() {
        viewModel.loadCurrentInstituteClassesResponse.observe(this) {
            switchClassesAdapter.setNewData(it)
        }
    }

    /**
     * Flips the clicked class and unselects the old one by flipping it too. For example, with
     * class 1 selected, clicking class 3 selects 3, unselects 1 and redraws both rows. The view
     * model id is set only when the click turns the class on.
     */
    private fun onClassClick(classView: ClassView, pos: Int, prevPos: Int) {
        classView.isSelected = !classView.isSelected
        if (classView.isSelected)
            viewModel.assigendClassId = classView.id
        // toggle the previously selected class as well
        switchClassesAdapter.getItem(prevPos)?.let { it.isSelected = !it.isSelected }
        switchClassesAdapter.notifyItemChanged(pos)
        // A prevPos of -1 means no earlier row needs redrawing.
        if (prevPos != -1)
            switchClassesAdapter.notifyItemChanged(prevPos)
        // Submit stays enabled after any class click, even one that unselects a class.
        requireView().findViewById<MaterialButton>(R.id.submit_button).isEnabled = true

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = reportPeopleAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.class_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = switchClassesAdapter
        }
        // Both recycler views get their adapter before the people data is set.
        reportPeopleAdapter.setNewData(users)

        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener {
            onSubmitClick()
        }

    }

    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        // Subscriptions run on each resume, but the class list loads only on the first resume
        // after onCreate, so returning to the dialog does not reload it.
        if (firstLoad)
            viewModel.start()
        firstLoad = false
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    /**
     * Declared after its first use, but as a property it is initialised with the instance, before
     * any lifecycle method runs.
     */
    private var firstLoad = true

    private fun onChildRemoved(child: ClassChild) {
        // Removes by id, so every child that shares the removed child's id is dropped.
        children = children.filter { it.id != child.id }
    }

    private fun onStaffRemoved(staff: ClassStaff) {
        this.staff = this.staff.filter { it.id != staff.id }
    }

    private fun onSubmitClick() {
        // Sends the people that are still listed. The target class is the id the view model
        // received from onClassClick.
        viewModel.assignUsers(children, staff)
    }

    companion object {
        private const val ARG_DATA = "DATA"

        /**
         * Stores the wrapper under ARG_DATA, the same key onCreate reads, so the data is restored
         * when the fragment is recreated.
         */
        fun newInstance(switchData: SwitchClassWrapper): SwitchClassesDialogFragment =
            SwitchClassesDialogFragment().apply {
                setArgs(ARG_DATA to switchData)
            }
    }
}
