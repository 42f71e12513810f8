/*
 * Turns a domain OptionGroup into an OptionGroupView. It copies the id and title and rebuilds each
 * item, in the same order, as an OptionView carrying only its id and name.
 */
package eu.soldebex.android.app.options.presentation

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.OptionGroup

class OptionGroupViewMapper : UniModelMapper<OptionGroup, OptionGroupView> {

    override fun mapFrom(from: OptionGroup): OptionGroupView = OptionGroupView(
        id = from.id,
        title = from.title,
        items = from.items.map { OptionView.Builder().id(it.id).name(it.name).build() }
    )
}
