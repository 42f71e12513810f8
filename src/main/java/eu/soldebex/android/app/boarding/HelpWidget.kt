/*
 * A help icon that loads a page's help links through a use case and shows itself only when there
 * are some. A tap opens a popup of the link titles, and choosing one starts a view intent for its
 * URL. Each new load cancels the one before, and detaching cancels the load and closes the popup.
 */
package eu.soldebex.android.app.boarding

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.ListPopupWindow

import androidx.appcompat.widget.AppCompatImageView

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.boarding.LoadPageLinksParams
import com.soldebex.domain.entities.BoardingLinksModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible

import io.reactivex.disposables.Disposable

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * A help icon for one page of the app: it shows once the page has help links, and a tap lists
 * them; choosing one opens it in the browser.
 */
class HelpWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs), KodeinAware {

    override val kodein by closestKodein(context)

    private val loadPageLinks: BaseSingleUseCase<List<BoardingLinksModel>, LoadPageLinksParams> by instance("loadPageLinksUseCase")

    private var links: List<BoardingLinksModel> = emptyList()
    private var popUp: ListPopupWindow? = null
    private var loading: Disposable? = null

    val isPopUpShowing: Boolean
        get() = popUp?.isShowing == true

    init {
        setImageResource(R.drawable.ic_help)
        visible(false)
        setOnClickListener {
            // The popup reads links at tap time, so it lists whatever the latest load delivered.
            popUp = showSelectPopUp(links.map { it.title }) { _, _, position ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(links[position].url)))
            }
        }
    }

    fun loadPageLinks(pageCode: String) {
        // Disposing first keeps a late result for an earlier page from replacing these links.
        loading?.dispose()
        loading = loadPageLinks.getSingle(LoadPageLinksParams(pageCode)).subscribe({
            links = it
            visible(it.isNotEmpty())
        }, {
            // A failed load hides the icon but keeps the previous links.
            visible(false)
        })
    }

    fun dismissPopUp() {
        popUp?.dismiss()
    }

    override fun onDetachedFromWindow() {
        loading?.dispose()
        dismissPopUp()
        super.onDetachedFromWindow()
    }
}
