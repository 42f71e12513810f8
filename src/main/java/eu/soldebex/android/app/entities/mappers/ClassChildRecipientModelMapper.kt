/*
 * Converts class children to recipient views and back, copying id, name, avatar and hasContacts.
 * mapFrom also fixes type at 0, which mapTo does not read.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassChild
import eu.soldebex.android.app.entities.RecipientView

class ClassChildRecipientModelMapper : ModelMapper<ClassChild, RecipientView> {

    override fun mapFrom(from: ClassChild): RecipientView {
        return RecipientView.Builder()
            .id(from.recipientId)
            .name(from.fullName)
            .avatar(from.avatar)
            .type(0)
            .hasContacts(from.hasContacts)
            .build()
    }

    override fun mapTo(to: RecipientView): ClassChild {
        return ClassChild.Builder()
            .recipientId(to.id)
            .fullName(to.name)
            .avatar(to.avatar)
            .hasContacts(to.hasContacts)
            .build()
    }
}
