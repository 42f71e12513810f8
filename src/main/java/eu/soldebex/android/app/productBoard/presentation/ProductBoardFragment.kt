/*
 * Shows an embedded web board inside a fragment. On creation it gets its view model from an
 * injected factory, attaches the base loading, empty and error observers, and then starts the
 * model. When the model publishes a token, the fragment turns on JavaScript and DOM storage for
 * the layout's WebView. It then loads a portal address that carries that token as a query
 * parameter.
 */
package eu.soldebex.android.app.productBoard.presentation

import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.Fragment
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

class ProductBoardFragment : BaseFragment() {

	private lateinit var viewModel: ProductBoardViewModel
	private val viewModeProvider: (Fragment) -> ProductBoardViewModel by factory()

	companion object {
		fun newInstance(): ProductBoardFragment {
			return ProductBoardFragment()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		viewModel = viewModeProvider(this)
		initSubscribers()
		viewModel.start()
	}

	private fun initSubscribers() {
		with(viewModel) {
			observeLoadingVisible(this, this@ProductBoardFragment)
			observeEmpty(this, this@ProductBoardFragment)
			observerError(this, this@ProductBoardFragment)

			subscribeLoadingVisible(this)
			subscribeLoadingError(this)
			subscribeOnTokenFetched()
		}
	}

	private fun subscribeOnTokenFetched() {
		// The fragment itself is the lifecycle owner, so this callback fires only once the
		// fragment is started. By then the view looked up below has been created.
		viewModel.onTokenLoadedLiveData.observe(this) { token ->
			val zendeskToken = "https://portal.productboard.com/PORTAL_ID?hide_header=1&token=$token"

			view!!.findViewById<WebView>(R.id.webview).settings.apply {
				domStorageEnabled = true
				javaScriptEnabled = true
				loadWithOverviewMode = true
				useWideViewPort = true
				defaultTextEncodingName = "utf-8"
				javaScriptCanOpenWindowsAutomatically = true
			}

			view!!.findViewById<WebView>(R.id.webview).loadUrl(zendeskToken)
		}
	}

	override fun getLayoutResId(): Int {
		return R.layout.fragment_product_board
	}

	override fun getBaseViewModel(): BaseViewModel = viewModel
}
