/*
 * Builds a ToolView from a domain Tool by copying its id, name and app flag through the view's
 * builder; no field is formatted or changed.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Tool

import eu.soldebex.android.app.entities.ToolView

class ToolViewModelMapper : ModelMapper<Tool, ToolView> {
    override fun mapFrom(from: Tool): ToolView {
        return ToolView.Builder()
                .id(from.id)
                .name(from.name)
                .isApp(from.isApp)
                .build()
    }

    override fun mapTo(to: ToolView): Tool {
        TODO("not implemented")
    }

}
