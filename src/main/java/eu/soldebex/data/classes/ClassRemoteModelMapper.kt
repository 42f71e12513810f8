package eu.soldebex.data.classes

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ClassSettings
import com.soldebex.domain.entities.SettingStatus

import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.SettingStatusRemote

/**
 * Missing values become the ClassModel defaults; a class sent without settings gets empty ones.
 */
class ClassRemoteModelMapper : ModelMapper<ClassRemote, ClassModel> {

    override fun mapFrom(from: ClassRemote): ClassModel = ClassModel(
        id = from.id.orEmpty(),
        name = from.name.orEmpty(),
        avatar = from.avatar,
        description = from.description.orEmpty(),
        phone = from.phone.orEmpty(),
        capacity = from.capacity ?: 0,
        staffRatio = from.staffRatio ?: 0,
        numberOfChildren = from.numberOfChildren ?: 0,
        numberOfStaff = from.numberOfStaff ?: 0,
        collaboratorsCount = from.collaboratorsCount ?: 0,
        settings = from.settings?.let {
            ClassSettings(it.statuses.toSettingStatuses(), it.canSee.toSettingStatuses(), it.others.toSettingStatuses())
        } ?: ClassSettings()
    )

    override fun mapTo(to: ClassModel): ClassRemote {
        TODO("not implemented")
    }

    private fun List<SettingStatusRemote>?.toSettingStatuses(): List<SettingStatus> = orEmpty().map {
        SettingStatus(it.name.orEmpty(), it.key.orEmpty(), it.relatedKey.orEmpty(), it.value ?: false, it.hint.orEmpty())
    }
}
