/*
 * Reduces an ouch report view item to just its child id. ReportChildrenOuchUpItemViewModelMapper
 * uses this to build the list of reported children.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import eu.soldebex.android.app.entities.ReportChildOuchItemModelView

class ReportChildrenOuchItemViewModelMapper : ModelMapper<ReportChildOuchItemModelView, String> {

    override fun mapTo(to: String): ReportChildOuchItemModelView = TODO("not implemented")
    override fun mapFrom(item: ReportChildOuchItemModelView) = item.childId
}
