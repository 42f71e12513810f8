/*
 * Converts a child's domain leave data into its view model. Each entry of years goes through the
 * injected year mapper via mapFromWith, and the result is wrapped with the view builder. Years are
 * the only field carried into the view.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildLeaves
import com.soldebex.domain.entities.YearLeaves
import eu.soldebex.android.app.entities.ChildLeavesView
import eu.soldebex.android.app.entities.YearLeavesView

class ChildLeavesViewModelMapper(
    private val yearLeavesViewModelMapper: ModelMapper<YearLeaves, YearLeavesView>
) : ModelMapper<ChildLeaves, ChildLeavesView> {

    override fun mapFrom(from: ChildLeaves): ChildLeavesView {
        return ChildLeavesView.Builder()
            .years(from.years.mapFromWith(yearLeavesViewModelMapper))
            .build()
    }

    override fun mapTo(to: ChildLeavesView): ChildLeaves {
        TODO("not implemented")
    }
}
