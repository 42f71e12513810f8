/*
 * Converts classes between the server and domain shapes, including the three lists of setting
 * statuses. The private list helpers do the per-setting work in each direction.
 */
package eu.soldebex.data.classes

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ClassSettings
import com.soldebex.domain.entities.SettingStatus

import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.ClassSettingsRemote
import eu.soldebex.data.entities.SettingStatusRemote

/**
 * Missing values become the ClassModel defaults; a class sent without settings gets empty ones.
 */
class ClassRemoteModelMapper : ModelMapper<ClassRemote, ClassModel> {

    /**
     * avatar stays nullable while the other text fields default to empty strings. The server's
     * totalCheckInChildren fills totalChildrenCheckedIn.
     */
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
        } ?: ClassSettings(),
        totalChildren = from.totalChildren ?: 0,
        totalChildrenCheckedIn = from.totalCheckInChildren ?: 0
    )

    /**
     * Only identity, avatar, description, phone, capacity, staff ratio and settings are sent.
     * instituteId is null, and the child, staff and collaborator counts are not included.
     */
    override fun mapTo(to: ClassModel): ClassRemote = ClassRemote(
        name = to.name, instituteId = null, id = to.id, avatar = to.avatar, description = to.description, phone = to.phone,
        capacity = to.capacity, staffRatio = to.staffRatio,
        settings = ClassSettingsRemote(to.settings.statuses.toRemote(), to.settings.canSee.toRemote(), to.settings.others.toRemote())
    )

    /**
     * Fields are passed by position: name, key, relatedKey, value, hint.
     */
    private fun List<SettingStatus>.toRemote(): List<SettingStatusRemote> = map {
        SettingStatusRemote(it.name, it.key, it.relatedKey, it.value, it.hint)
    }

    /**
     * A null list gives no settings, and a setting with a null value is treated as off; for
     * example, value = null maps to false.
     */
    private fun List<SettingStatusRemote>?.toSettingStatuses(): List<SettingStatus> = orEmpty().map {
        SettingStatus(it.name.orEmpty(), it.key.orEmpty(), it.relatedKey.orEmpty(), it.value ?: false, it.hint.orEmpty())
    }
}
