/*
 * Copies a notification settings item's id, title, email flag and push flag field by field between
 * its view form and its domain form, in both directions.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NotificationSettingsItemModel

import eu.soldebex.android.app.entities.NotificationSettingsItemModelView

/**
 * The view type comes first here, so mapTo builds the view from the domain model and mapFrom
 * builds the domain model from the view. Both overrides name their parameter item.
 */
class NotificationSettingsItemViewModelMapper: ModelMapper<NotificationSettingsItemModelView, NotificationSettingsItemModel> {
    override fun mapTo(item: NotificationSettingsItemModel): NotificationSettingsItemModelView {
        return NotificationSettingsItemModelView(
                id = item.id,
                title = item.title,
                email = item.email,
                push = item.push
        )
    }

    override fun mapFrom(item: NotificationSettingsItemModelView): NotificationSettingsItemModel {
        return NotificationSettingsItemModel(
                id = item.id,
                title = item.title,
                email = item.email,
                push = item.push
        )
    }
}
