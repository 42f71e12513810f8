// Stand-in for MagicTip (not served by any registry): only what OneMagicTip in src/main/java calls.
package calmenex.github.magictip

import android.view.View
import android.view.ViewGroup

/** Shows a [MagicTipView] over the anchor's window. */
open class MagicTip(private val anchorView: View) {

    protected val decorView = anchorView.rootView as ViewGroup

    open fun show() {
        decorView.addView(MagicTipView(anchorView))
    }
}
