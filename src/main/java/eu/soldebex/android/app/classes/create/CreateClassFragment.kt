/*
 * Hosts the class name form for CreateClassViewModel. onCreate wires the loading, error,
 * validation and result observers before calling start. initView sends the typed name when save is
 * tapped. Validation errors come back through onValidationErrors, matched by INPUT_CLASS_NAME.
 */
package eu.soldebex.android.app.classes.create

import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError

import org.kodein.di.generic.factory

/**
 * Creates a new class of the institution; on success the dashboard's class list reloads and this
 * screen closes.
 */
class CreateClassFragment : BaseFragment() {

    private val viewModelProvider: (Fragment) -> CreateClassViewModel by factory()
    private lateinit var viewModel: CreateClassViewModel

    override fun getLayoutResId(): Int = R.layout.fragment_create_class

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = "create_class"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeValidationErrors(viewModel, this)
        // Any posted value, even an empty message, pops the back stack; the snackbar appears only
        // for a non-empty message.
        viewModel.classCreatedLiveData.observe(this) { message ->
            if (message.isNotEmpty()) activity?.showSnackbar(message)
            activity?.supportFragmentManager?.popBackStack()
        }
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<MaterialButton>(R.id.save_button).setOnClickListener {
            // Raw text is sent; the blank check and trimming happen in the view model.
            viewModel.createClass(view.findViewById<EditText>(R.id.class_name_edit_text).text.toString())
        }
    }

    override fun onValidationErrors(errors: List<ValidationError>) {
        // Only the first error for the class name field is shown on the EditText; errors with
        // other names are ignored.
        errors.firstOrNull { it.name == CreateClassViewModel.INPUT_CLASS_NAME }?.let {
            requireView().findViewById<EditText>(R.id.class_name_edit_text).error = it.error
        }
    }

    override fun showError(error: String) {
        // Keeps the base handling and also shows an error dialog.
        super.showError(error)
        errorDialog(error)
    }

    companion object {
        fun newInstance(): CreateClassFragment = CreateClassFragment()
    }
}
