/*
 * Turns the observation form model into a request that saves the observation with post status
 * pending. Four selections are flattened. Eyo, dm and bt5 all go through the same age-band mapper,
 * and coel goes through the group mapper. In each, every leaf becomes one item tagged with its
 * subcategory's id. Attachments are converted one by one, and the date is formatted by the
 * injected parser. The draft, send-directly, hide-from-parents and comments flags are copied
 * straight from the form.
 */
package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AddPendingObservationRequest
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.CoelObservationRequestItem
import com.soldebex.domain.entities.EyoObservationRequestItem
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.android.app.children.observation.entities.AddObservationRequestModelView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.datetime.DateTimeParser

class AddPendingObservationMapper(
    val eyoModelMapper: ModelMapper<AgeBand, EyoObservationRequestItem>,
    val coelModelMapper: ModelMapper<COELGroup, CoelObservationRequestItem>,
    val attachmentMapper: ModelMapper<Attachment, MediaModelRemote>,
    val datTimeParser: DateTimeParser
) : ModelMapper<AddObservationRequestModelView, AddPendingObservationRequest> {
    /**
     * Each call fills new lists, so no state carries over between calls. A null source list gives
     * an empty list in the request, never null.
     */
    override fun mapFrom(from: AddObservationRequestModelView): AddPendingObservationRequest {
        val eyoList = arrayListOf<EyoObservationRequestItem>()
        val dmList = arrayListOf<EyoObservationRequestItem>()
        val bt5List = arrayListOf<EyoObservationRequestItem>()
        val coelList = arrayListOf<CoelObservationRequestItem>()
        // Walks category, subcategory and age band in order. For example, two subcategories with
        // ids 4 and 7, holding two age bands and one age band, add items with ids 4, 4 and 7.
        from.eyoList?.forEach {
            it.subCategories.forEach {
                val categoryId = it.id
                it.ageBands.forEach {
                    val eyoItem = eyoModelMapper.mapFrom(it)
                    // Replaces any id the age-band mapper set with the subcategory id.
                    eyoItem.id = categoryId
                    eyoList.add(eyoItem)

                }
            }
        }
        // The dm and bt5 selections share the eyo age-band mapper. They differ only in which
        // source list they read and which request list they fill.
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
                    // Both id and categoryId get the subcategory id, overwriting anything the
                    // group mapper set.
                    item.id = categoryId
                    item.categoryId = categoryId
                    coelList.add(item)
                }
            }
        }
        val attachList = arrayListOf<MediaModelRemote>()
        from.attachments?.forEach { attachList.add(attachmentMapper.mapFrom(it)) }
        return AddPendingObservationRequest(
                body = from.observationText,
                date = datTimeParser.convertToServerDate(from.date ?: now()),
                nextSteps = from.observationNextSteps,
                postStatus = "pending",
                eyoList = eyoList,
                coelList = coelList,
                attachments = attachList,
                childrenIds = from.selectedChildrenIds,
                isHiddenFromParents = from.hideFromParent,
                isDraft = from.isDraft,
                sendDraftDirectly = from.sendDirectly,
                dmList = dmList,
                bt5List = bt5List,
                isCommentsEnabled = from.isCommentsEnabled
        )
    }

    override fun mapTo(to: AddPendingObservationRequest): AddObservationRequestModelView {
        TODO("not implemented")
    }

}
