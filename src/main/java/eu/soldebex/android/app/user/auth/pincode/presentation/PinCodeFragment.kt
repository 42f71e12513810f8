/*
 * Shows the user's pin code and a button to generate a new one, backed by a ViewPinCodeViewModel
 * obtained from a Kodein factory that takes this fragment. onCreate creates the view model and
 * attaches the error and pin-code observers. onResume subscribes to loading state and then calls
 * start. While a request runs, the label, the code and the button are hidden and the loading
 * indicator is shown.
 */
package eu.soldebex.android.app.user.auth.pincode.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.invisible
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView

import org.kodein.di.generic.factory

class PinCodeFragment : BaseFragment() {

    companion object{
        fun newInstance(): PinCodeFragment = PinCodeFragment()
    }

    private lateinit var viewModel: ViewPinCodeViewModel

    /**
     * A Kodein factory binding that takes the fragment as its argument; it is called once per
     * onCreate with this.
     */
    private val viewModelProvider: (Fragment) -> ViewPinCodeViewModel by factory()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before the observers are attached and before getBaseViewModel is used,
        // because reading the lateinit viewModel before assignment throws
        // UninitializedPropertyAccessException.
        viewModel = viewModelProvider(this)
        observerError(viewModel, this)
        observePinCode(viewModel, this)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_pin_code

    override fun initView(view: View) {
        // initView looks the button up through requireView, so it relies on the view already being
        // created when BaseFragment calls it.
        requireView().findViewById<MaterialButton>(R.id.generate_new_pin_code_button).setOnClickListener {
            viewModel.generatePinCode()
        }

    }

    override fun onResume() {
        super.onResume()

        subscribeLoadingVisible(viewModel)

        // Runs on every resume, so the view model's start logic repeats each time the fragment
        // returns to the foreground.
        viewModel.start()
    }


    override fun setLoadingIndicatorVisible(visible: Boolean) {
       requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)

        // The content and the indicator are switched together, so the user never sees the old code
        // and the indicator at the same time.
        if(visible){
            requireView().findViewById<TextView>(R.id.pin_code_label_text_view).invisible()
            requireView().findViewById<TextView>(R.id.pin_code_text_view).invisible()
            requireView().findViewById<MaterialButton>(R.id.generate_new_pin_code_button).invisible()
        }else{
            requireView().findViewById<TextView>(R.id.pin_code_label_text_view).visible()
            requireView().findViewById<TextView>(R.id.pin_code_text_view).visible()
            requireView().findViewById<MaterialButton>(R.id.generate_new_pin_code_button).visible()
        }
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun observePinCode(viewModel: ViewPinCodeViewModel, owner: LifecycleOwner) {
       viewModel.pinCodeObservable.observe(owner, Observer {
           // Null values are skipped, leaving the previously shown code in place.
           it?.let { showPinCode(it) }
       })
    }

    private fun showPinCode(pinCode: String) {
        requireView().findViewById<TextView>(R.id.pin_code_text_view).text = pinCode
    }
}
