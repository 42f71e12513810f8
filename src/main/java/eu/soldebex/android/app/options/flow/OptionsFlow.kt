/*
 * Navigation that the options screen calls into, implemented by OptionsFlowController.
 */
package eu.soldebex.android.app.options.flow

import eu.soldebex.android.app.options.presentation.OptionView

/**
 * Where the options lead.
 */
interface OptionsFlow {
    fun openOption(option: OptionView)
    fun showAccessWarning()
}
