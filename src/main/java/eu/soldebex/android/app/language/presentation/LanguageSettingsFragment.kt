/*
 * Shows a grid of languages to choose from and, once the user confirms, asks the view model to
 * switch language and then restarts MainActivity. onCreate creates the view model and adapter,
 * picks a column count, subscribes to the view model's live data and starts loading. The list
 * arrives in onLanguageLoadSuccess, which reveals the container, wires the change button and binds
 * the grid. Tapping an item only records choosedLanguage; the switch itself happens only when the
 * button is pressed.
 */
package eu.soldebex.android.app.language.presentation

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.Language
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.language.presentation.adapters.LanguagesAdapter
import eu.soldebex.android.app.main.presentation.MainActivity
import org.kodein.di.generic.factory

class LanguageSettingsFragment : BaseFragment() {
    /**
     * Set by the adapter's click callback; it starts as a default Language(), so pressing the
     * button before tapping any item passes that default to switchLanguage.
     */
    var choosedLanguage: Language = Language()
    lateinit var langAdapter: LanguagesAdapter
    private lateinit var viewModel: LanguageViewModel
    private val viewModelProvider by factory<Fragment, LanguageViewModel>()

    private val PHONE_PORTRAIT_SPAN_COUNT = 3
    private val TABLET_PORTRAIT_SPAN_COUNT = 4
    private val TABLET_LANDSCAPE_SPAN_COUNT = 5
    /**
     * Stays at the phone value unless isTablet() is true in onCreate, and is read only when the
     * grid is bound.
     */
    private var toolsRecyclerViewSelectedSpanCount: Int = PHONE_PORTRAIT_SPAN_COUNT

    companion object {
        fun newInstance(): LanguageSettingsFragment =
            LanguageSettingsFragment()
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelProvider(this)
        // The adapter starts empty and receives the view model's currently selected language; the
        // callback ignores its second argument.
        langAdapter = LanguagesAdapter(mutableListOf(), viewModel.getSelectedLanguage(), { language, _ ->
            choosedLanguage = language
        })

        // For example, a tablet in landscape gets 5 columns and one in portrait gets 4, while a
        // phone gets 3 in any orientation.
        if (isTablet()) {
            val configuration = activity?.resources?.configuration
            toolsRecyclerViewSelectedSpanCount = getToolsSpanCount(configuration)
        }

        // All subscriptions use this fragment as lifecycle owner and are registered before
        // loadLanguages is called.
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeLanguageList(viewModel)
        observeSwitchLanguage(viewModel)
        observeEmpty(viewModel, this)

        viewModel.loadLanguages()
    }

    private fun getToolsSpanCount(newConfig: Configuration?): Int {
        var spanCount: Int

        // A null configuration, for example with no attached activity, falls through to else and
        // yields the phone count of 3.
        when (newConfig?.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> spanCount = TABLET_PORTRAIT_SPAN_COUNT
            Configuration.ORIENTATION_LANDSCAPE -> spanCount = TABLET_LANDSCAPE_SPAN_COUNT
            else -> spanCount = PHONE_PORTRAIT_SPAN_COUNT
        }

        return spanCount
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // The !! throws if this is called while the fragment has no view.
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_languages_list

    private fun observeLanguageList(viewModel: LanguageViewModel) {
        viewModel.languageLivedata.observe(this, Observer { onLanguageLoadSuccess(it) })
    }

    private fun observeSwitchLanguage(viewModel: LanguageViewModel) {
        viewModel.switchLanguageLiveData.observe(this, Observer { onLanguageSwitchedSuccess() })
    }

    private fun onLanguageLoadSuccess(languages: List<Language>) {
        view!!.findViewById<RelativeLayout>(R.id.lang_cont_relative_layout).setVisibility(View.VISIBLE)

        // The listener reads choosedLanguage when clicked, not when it is bound, so it always
        // sends the latest tap.
        view!!.findViewById<MaterialButton>(R.id.change_language_button).setOnClickListener {
            viewModel.switchLanguage(choosedLanguage)
        }

        langAdapter.setNewData(languages)

        val recyclerView = view!!.findViewById<RecyclerView>(R.id.language_recyclerview)
        // Every list emission builds a new GridLayoutManager and reassigns the same adapter.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, toolsRecyclerViewSelectedSpanCount)
        recyclerView.adapter = langAdapter
    }

    private fun onLanguageSwitchedSuccess() {
        val intent = Intent(context, MainActivity::class.java)
        // CLEAR_TOP removes activities above an existing MainActivity in the task, and finishing
        // this activity keeps it out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        activity?.finish()
    }

    override fun onLoadingError(error: String) {
        super.onLoadingError(error)
        showError(error)
    }

}
