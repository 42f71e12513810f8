/*
 * Supplies the toolbar search button as a menu action view. It inflates the icon layout and
 * resolves the hosting BaseActivity plus a SearchFlow for it through Kodein. A click opens the
 * base search page. The icon is marked selected whenever navigation lands on a fragment whose nav
 * tag is "search". All of this setup happens in onCreateActionView(forItem), so flow and
 * searchIcon are only set once that method has run.
 */
package eu.soldebex.android.app.search.navigation.presentation

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.core.view.ActionProvider

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.search.navigation.flow.SearchFlow

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.factory

class SearchActionProvider(context: Context) : ActionProvider(context), KodeinAware {

    override val kodein: Kodein by closestKodein(context)

    private var activity: BaseActivity? = null
    private lateinit var flow: SearchFlow

    private var searchIcon: ImageView? = null

    /**
     * Kodein factory that takes the activity, possibly null, and returns the flow built for it.
     */
    private val flowProvider: (BaseActivity?) -> SearchFlow by factory()
    private var iconDrawable: Drawable? = null

    override fun onCreateActionView(): View =
        TODO("Not yet implemented")

    override fun onCreateActionView(forItem: MenuItem?): View {
        val ctx: Context = context
        activity = ctx.mapToBaseActivity()
        flow = flowProvider(activity)
        val view = LayoutInflater.from(ctx).inflate(R.layout.view_search_action_provider, null)
        searchIcon = view.findViewById<View>(R.id.search_icon_image_view) as ImageView
        iconDrawable = searchIcon?.drawable

        // A new listener is added on each call; if the activity or its navigation manager is null,
        // the icon is never highlighted.
        activity?.navigationManager?.addOnNavigatedListener { currentFragment ->
            val currentTag = (currentFragment as? BaseFragment)?.getNavTag()
            setActive(currentTag == "search")
        }

        view.setOnClickListener {
            flow.openBaseSearchViewPage()
        }
        return view
    }

    private fun setActive(active: Boolean) {
        searchIcon?.isSelected = active
    }

    /**
     * BaseActivity is tested first because it is itself a context wrapper. Otherwise one
     * ContextThemeWrapper layer is unwrapped to its base context, and anything that still is not a
     * BaseActivity gives null.
     */
    private fun Context.mapToBaseActivity(): BaseActivity? {
        return when (this) {
            is BaseActivity -> this
            is ContextThemeWrapper -> baseContext
            else -> this
        } as? BaseActivity
    }
}
