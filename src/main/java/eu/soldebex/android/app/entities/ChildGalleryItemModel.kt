/*
 * Selectable gallery option with string and drawable resource ids, zero when unset, and a chaining
 * Builder.
 */
package eu.soldebex.android.app.entities

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import eu.soldebex.core.domain.entities.IBuilder

class ChildGalleryItemModel(
    val id: Int = 0,
    @StringRes val text: Int = 0,
    @DrawableRes val icon: Int = 0,
    var selected: Boolean = false
) {

    /**
     * Read-only view of selected; changes must go through selected itself.
     */
    val isSelected: Boolean
        get() = selected

    /**
     * build passes id, text, icon and selected in constructor order; the three Int fields could be
     * swapped without a compile error.
     */
    class Builder : IBuilder<ChildGalleryItemModel> {
        private var id: Int = 0
        private var text: Int = 0
        private var icon: Int = 0
        private var selected: Boolean = false

        fun id(id: Int) = apply { this.id = id }
        fun text(@StringRes text: Int) = apply { this.text = text }
        fun icon(@DrawableRes icon: Int) = apply { this.icon = icon }
        fun selected(selected: Boolean) = apply { this.selected = selected }

        override fun build() = ChildGalleryItemModel(id, text, icon, selected)
    }
}
