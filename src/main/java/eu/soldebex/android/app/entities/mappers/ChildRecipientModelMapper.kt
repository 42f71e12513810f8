/*
 * Converts in both directions between a child view and a recipient view, carrying just two fields:
 * recipientId pairs with id, and fullName pairs with name.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.RecipientView

class ChildRecipientModelMapper : ModelMapper<ChildModelView, RecipientView> {

    override fun mapFrom(from: ChildModelView): RecipientView {
        return RecipientView(
            id = from.recipientId,
            name = from.fullName
        )
    }

    /**
     * Every other ChildModelView property takes its constructor default, so a round trip keeps
     * only the name and recipient id.
     */
    override fun mapTo(to: RecipientView): ChildModelView {
        return ChildModelView(fullName = to.name, recipientId = to.id)
    }
}
