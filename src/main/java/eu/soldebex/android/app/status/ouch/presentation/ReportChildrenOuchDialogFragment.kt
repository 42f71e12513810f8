/*
 * Shows a dialog for reporting an ouch for a group of children. The children come from the
 * fragment arguments and are handed to a view model, and each report item is shown in a horizontal
 * list. Removing an item from that list shrinks the group in both the fragment and the view model.
 * The view model is created in onCreate, its observables are subscribed in onResume, and start()
 * runs only on the first resume. Time picks, notes and submit clicks are forwarded to the view
 * model, and its emissions update the time text, the item list and the errors, and close the
 * dialog on success.
 */
package eu.soldebex.android.app.status.ouch.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.OpeningHourDayModelView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ReportChildOuchItemModelView
import eu.soldebex.core.domain.date.now
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class ReportChildrenOuchDialogFragment : BaseDialogFragment() {
    lateinit var viewModel: ReportChildrenOuchViewModel
    private val dateFormatter: DateFormatter by instance()
    private val viewModelProvider: (fragment: Fragment) -> ReportChildrenOuchViewModel by factory()
    /**
     * The adapter gets this initial list reference when it is built, so later reassignments of
     * children do not change the list the adapter holds.
     */
    private var children: List<ClassChild> = mutableListOf()
    private var openingHours = OpeningHourDayModelView()
    private var date = now()
    var childrenReportList = mutableListOf<ReportChildOuchItemModelView>()
    /**
     * The removal callback first removes the row from the adapter. Only items that are ClassChild
     * instances then update the fragment's and the view model's child lists.
     */
    private val reportPeopleAdapter = ReportOuchAdapter(children, childrenReportList) { adapter, position, item ->
        adapter.remove(position)
        if (item is ClassChild) {
            onChildRemoved(item)
        }
    }


    override fun getBaseViewModel(): BaseViewModel = viewModel



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to an empty list, so the view model never receives null.
        val _children = arguments?.getParcelableArrayList<ClassChild>(ARG_CHILDREN_LIST)?: mutableListOf<ClassChild>()
        viewModel = viewModelProvider(this)
        viewModel.setChildrenListDate(_children)
        // Makes the next onResume call viewModel.start().
        firstLoad = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Resizes the dialog window when the soft keyboard opens, so the notes field can stay
        // visible.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.fragment_report_ouch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<TextView>(R.id.title_text_view).text = getString(R.string.ouch_report)
        requireView().findViewById<ImageView>(R.id.icon_image_view).setImageResource(R.drawable.ic_status_ouch_white)
        requireView().findViewById<ImageView>(R.id.icon_image_view).setBackgroundResource(R.drawable.custom_circle__bg_blue)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = reportPeopleAdapter
        }
        // Keeps the fragment's copy in step with the view model, so onChildRemoved filters the
        // same set of children the view model holds.
        children = viewModel.getChildrenList()
        reportPeopleAdapter.setNewData(viewModel.getChildrenList())
        requireView().findViewById<TextView>(R.id.time_text_view).setOnClickListener {
            // Only the picked millis value is used. The time text itself is updated through the
            // onTimeUpdateObservable subscription, not here.
            showTimePicker(now(), -1, -1, dateFormatter.is24Hours()) { hour, minute, millis ->
                viewModel.setOuchTime(millis)
            }
        }
        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener { dismiss() }
        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener { onSubmitClick() }
    }

    override fun onResume() {
        super.onResume()
        // All subscriptions are registered before start() is called below.
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeValidationErrors(viewModel)
        subscribeValidationErrors()
        subscribeChildListGenerated()
        subscribeOuchTime()
        subscribeReportChildrenSuccess()
        subscribeGetTodaysOpeningHours()



        // Only the first resume starts the view model; later resumes just subscribe again.
        if (firstLoad) {
            viewModel.start()
        }
        firstLoad = false
    }

    private fun subscribeOuchTime() = addDisposable(viewModel.onTimeUpdateObservable.subscribe {

        requireView().findViewById<TextView>(R.id.time_text_view).text = dateFormatter.formatDisplayTime(it)
    })

    private fun subscribeGetTodaysOpeningHours() = addDisposable(viewModel.getTodayOpeningHoursObservable.subscribe {
        openingHours = it
    })

    override fun setLoadingIndicatorVisible(loading: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(loading)
    }

    private fun subscribeValidationErrors() = addDisposable(viewModel.validationErrorObservable.subscribe { (field, error) ->
        when (field) {
            // An empty child list is reported in a dialog, while an empty note is shown as an
            // error on the notes field.
            ReportChildrenOuchViewModel.InputField.EMPTY_LIST -> errorDialog(error)
            ReportChildrenOuchViewModel.InputField.EMPTY_NOTE -> requireView().findViewById<EditText>(R.id.notes_edit_text).error = error

        }
    })

    private fun subscribeReportChildrenSuccess() = addDisposable(viewModel.reportChildrenSuccessObservable.subscribe {
        onReportChildrenSuccess(
                it
        )
    })

    private fun onReportChildrenSuccess(message: String) {
        // An empty message skips the snackbar, but the dialog is still dismissed.
        if (message.isNotEmpty()) {
            activity?.showSnackbar(message)
        }
        dialog?.dismiss()
    }



    private fun subscribeChildListGenerated() = addDisposable(viewModel.childListGenereated.subscribe {
        // Clearing and refilling keeps the same list instance the adapter was given, so
        // notifyDataSetChanged shows the new items.
        childrenReportList.clear()
        childrenReportList.addAll(it)

        reportPeopleAdapter.notifyDataSetChanged()
    })

    /**
     * Starts as true and is also set to true in onCreate. After the first onResume it stays false.
     */
    private var firstLoad = true



    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun onChildRemoved(child: ClassChild){
        // Removes every child with a matching id. For example, with ids [1, 2], removing 2 leaves
        // [1], and then removing 1 leaves an empty list.
        children = children.filter { it.id != child.id }.toMutableList()
        viewModel.removeChild(child.id)
        if(children.isEmpty()){
            // Once no children remain, clicking cancel runs its listener, which dismisses the
            // dialog.
            requireView().findViewById<MaterialButton>(R.id.cancel_button).callOnClick()
        }
    }

    private fun onSubmitClick(){
        // The note is passed to the view model before reportOuch, so the report uses the text
        // currently in the field.
        val notes = requireView().findViewById<EditText>(R.id.notes_edit_text).text.toString()
        viewModel.reportChildrenNote(notes)
        viewModel.reportOuch()
    }




    companion object {
        private const val ARG_CHILDREN_LIST = "children"


        fun newInstance(
                children: List<ClassChild>
        ): ReportChildrenOuchDialogFragment = ReportChildrenOuchDialogFragment().apply {
            // Stores the children under the key that onCreate reads back as a parcelable array
            // list.
            setArgs(ARG_CHILDREN_LIST to children)
        }

    }
}
