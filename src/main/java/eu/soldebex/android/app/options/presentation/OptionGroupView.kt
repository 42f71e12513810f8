/*
 * A titled group of option rows for display, keyed by a group id.
 */
package eu.soldebex.android.app.options.presentation

import com.soldebex.domain.options.OptionGroupId

data class OptionGroupView(
        val id: OptionGroupId,
        val title: String,
        val items: List<OptionView>
)
