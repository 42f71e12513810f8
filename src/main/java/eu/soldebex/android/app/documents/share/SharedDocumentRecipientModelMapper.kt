/*
 * Converts recipients between the domain SharedDocumentRecipient and the RecipientView used by the
 * screen, turning share levels into integer codes and back. The view model uses mapTo when
 * recipients are picked and mapFrom when it posts recipients back to the screen.
 */
package eu.soldebex.android.app.documents.share

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.SharedDocumentRecipient

import eu.soldebex.android.app.entities.RecipientView

class SharedDocumentRecipientModelMapper : ModelMapper<SharedDocumentRecipient, RecipientView> {
    /**
     * Copies only id, avatar, name and the allowed levels. The recipient's chosen shareLevel, type
     * text and description are not set on the view.
     */
    override fun mapFrom(from: SharedDocumentRecipient): RecipientView {
        return RecipientView.Builder()
            .id(from.id)
            .avatar(from.avatar)
            .name(from.recipientName)
            .sharableLevels(mapFromSharableLevels(from.shareLevels))
            .build()
    }

    /**
     * Builds the domain recipient without passing shareLevel. addRecipients assigns that level
     * right after mapping.
     */
    override fun mapTo(to: RecipientView): SharedDocumentRecipient {
        return SharedDocumentRecipient(
            id = to.id,
            avatar = to.avatar,
            recipientName = to.name,
            recipientTypeText = to.typeText,
            description = to.description,
            shareLevels = mapToSharableLevels(to.sharableLevels)
        )
    }

    // Level codes: 1 = view, 2 = own; unknown codes fall back to view.
    private fun mapToSharableLevels(sharingLevels: List<Int>): List<SharedDocumentRecipient.ShareLevel> {
        return sharingLevels.map {
            when (it) {
                2 -> SharedDocumentRecipient.ShareLevel.OWN
                1 -> SharedDocumentRecipient.ShareLevel.VIEW
                else -> SharedDocumentRecipient.ShareLevel.VIEW
            }
        }
    }

    private fun mapFromSharableLevels(sharingLevels: List<SharedDocumentRecipient.ShareLevel>): List<Int> {
        // OWN becomes 2 and every other level becomes 1. So [OWN, VIEW] gives [2, 1], which maps
        // back to [OWN, VIEW].
        return sharingLevels.map {
            when (it) {
                SharedDocumentRecipient.ShareLevel.OWN -> 2
                else -> 1
            }
        }
    }
}
