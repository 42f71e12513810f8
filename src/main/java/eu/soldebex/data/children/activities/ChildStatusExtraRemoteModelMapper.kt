/*
 * Maps a ChildStatusExtraRemote to a ChildStatusExtraModel without reading the input, so every
 * call returns a default-constructed model.
 */
package eu.soldebex.data.children.activities

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ChildStatusExtraModel

import eu.soldebex.data.entities.ChildStatusExtraRemote

class ChildStatusExtraRemoteModelMapper : UniModelMapper<ChildStatusExtraRemote, ChildStatusExtraModel> {

    override fun mapFrom(from: ChildStatusExtraRemote): ChildStatusExtraModel = ChildStatusExtraModel()
}
