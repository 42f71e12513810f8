/*
 * Converts between EmployeeModelView and RecipientView in both directions, copying recipientId to
 * id and fullName to name; these are the only two fields that either direction sets.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.base.mappers.ModelMapper

class EmployeeRecipientModelMapper : ModelMapper<EmployeeModelView, RecipientView> {
    override fun mapFrom(from: EmployeeModelView): RecipientView {
        return from.run {
            return@run RecipientView(
                id = recipientId,
                name = fullName
            )
        }
    }

    override fun mapTo(to: RecipientView): EmployeeModelView {
        return to.run {
            return@run EmployeeModelView(
                recipientId = id,
                fullName = name
            )
        }
    }
}
