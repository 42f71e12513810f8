/*
 * Turns the observation form model into the publish request. It flattens the eyo, dm, bt5 and coel
 * selections into item lists, and each item carries the id of the subcategory it came from. The
 * three age-band lists share one injected mapper, while coel uses the group mapper. Unlike the
 * pending request, no post status is sent. The draft, send-directly, hide-from-parent and comments
 * flags are still copied from the form.
 */
package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AddPublishedObservationRequest
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.CoelObservationRequestItem
import com.soldebex.domain.entities.EyoObservationRequestItem
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.android.app.children.observation.entities.AddObservationRequestModelView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.datetime.DateTimeParser

class AddPublishedObservationMapper(
    private val eyoModelMapper: ModelMapper<AgeBand, EyoObservationRequestItem>,
    private val coelModelMapper: ModelMapper<COELGroup, CoelObservationRequestItem>,
    private val attachmentMapper: ModelMapper<Attachment, MediaModelRemote>,
    private val datTimeParser: DateTimeParser
) : ModelMapper<AddObservationRequestModelView, AddPublishedObservationRequest> {
    /**
     * Each call builds new lists, so there is no shared state. Null source lists become empty
     * lists.
     */
    override fun mapFrom(from: AddObservationRequestModelView): AddPublishedObservationRequest {
        val eyoList = arrayListOf<EyoObservationRequestItem>()
        val dmList = arrayListOf<EyoObservationRequestItem>()
        val bt5List = arrayListOf<EyoObservationRequestItem>()
        val coelList = arrayListOf<CoelObservationRequestItem>()
        // Items follow category, subcategory and age band order. For example, a subcategory with
        // id 3 holding two age bands yields two items with id 3.
        from.eyoList?.forEach {
            it.subCategories.forEach {
                val categoryId = it.id
                it.ageBands.forEach {
                    val eyoItem = eyoModelMapper.mapFrom(it)
                    // Overwrites the id from the age-band mapper with the subcategory id.
                    eyoItem.id = categoryId
                    eyoList.add(eyoItem)
                }
            }
        }
        // Same walk as for eyo, but reading dmList and filling dmList.
        from.dmList?.forEach {
            it.subCategories.forEach {
                val categoryId = it.id
                it.ageBands.forEach {
                    val dmItem = eyoModelMapper.mapFrom(it)
                    dmItem.id = categoryId
                    dmList.add(dmItem)
                }
            }
        }
        // Same walk again, for the bt5 selection.
        from.bt5List?.forEach {
            it.subCategories.forEach {
                val categoryId = it.id
                it.ageBands.forEach {
                    val bt5Item = eyoModelMapper.mapFrom(it)
                    bt5Item.id = categoryId
                    bt5List.add(bt5Item)
                }
            }
        }
        from.coel?.forEach {
            it.subCategories.forEach {
                val categoryId = it.id
                it.groups.forEach {
                    val item = coelModelMapper.mapFrom(it)
                    item.id = categoryId
                    // Both fields take the subcategory id, replacing the nulls that the group
                    // mapper leaves.
                    item.categoryId = categoryId
                    coelList.add(item)
                }
            }
        }
        val attachList = arrayListOf<MediaModelRemote>()
        from.attachments?.forEach { attachList.add(attachmentMapper.mapFrom(it)) }
        return AddPublishedObservationRequest(
                body = from.observationText,
                date = datTimeParser.convertToServerDate(from.date ?: now()),
                next_steps = from.observationNextSteps,
                eyoList = eyoList,
                coelList = coelList,
                attachments = attachList,
                childrenIds = from.selectedChildrenIds,
                hideFromParent = from.hideFromParent,
                isDraft = from.isDraft,
                sendDraftDirectly = from.sendDirectly,
                dmList = dmList,
                bt5List = bt5List,
                isCommentsEnabled = from.isCommentsEnabled
        )
    }

    override fun mapTo(to: AddPublishedObservationRequest): AddObservationRequestModelView {
        TODO("not implemented")
    }

}
