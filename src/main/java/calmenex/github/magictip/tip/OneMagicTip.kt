/*
 * Shows the wrapped tip only when the decor view has no MagicTipView child; otherwise it fires the
 * first such child's click delegate with that child and the decor view, so no second tip appears.
 */
package calmenex.github.magictip.tip

import android.view.View
import androidx.core.view.children
import calmenex.github.magictip.MagicTip
import calmenex.github.magictip.MagicTipView

class OneMagicTip(anchorView: View,
                  private val magicTip: MagicTip): MagicTip(anchorView) {

    override fun show() {
        if(decorView.children.any { it is MagicTipView }) {
            decorView.children.firstOrNull { it is MagicTipView }?.let {
                if(it is MagicTipView) {
                    it.clickDelegate?.onClick(it, decorView)
                }
            }
        } else {
            magicTip.show()
        }
    }

}
