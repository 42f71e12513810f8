// Stand-in for xtooltip (it.sephiroth.android.library.xtooltip, not served by any registry): only the members this
// app calls.
package it.sephiroth.android.library.xtooltip

/** Which touches close a tooltip (inside it, outside it), and whether the closing touch is consumed. */
class ClosePolicy private constructor(val inside: Boolean, val outside: Boolean, val consume: Boolean) {
    companion object {
        val TOUCH_ANYWHERE_CONSUME = ClosePolicy(inside = true, outside = true, consume = true)
    }
}
