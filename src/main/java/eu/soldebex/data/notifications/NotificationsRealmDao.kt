/*
 * Stores and reads notifications in Realm with krealmextensions and returns RxJava types, so no
 * database work runs until subscription. Domain models are mapped to Realm entities through the
 * injected mapper. Each entity is tagged with the institution id on save, and queries filter on
 * that id, so saves must go through mapWithInstitutionId for loads to find them.
 */
package eu.soldebex.data.notifications

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NotificationItemModel
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.save
import eu.soldebex.data.realm.entities.NotificationItemRealm
import io.reactivex.Completable
import io.reactivex.Single

internal class NotificationsRealmDao(
    private val localNotificationsItemModelMapper:
    ModelMapper<NotificationItemRealm,NotificationItemModel>
) : NotificationsDao {

    override fun deleteAll(): Completable {
        // Deferred to subscription; it removes every stored NotificationItemRealm, whatever its
        // institution.
        return Completable.fromAction {
            NotificationItemRealm().deleteAll()
        }
    }

    override fun saveNotification(
        institutionId: String,
        notifications: List<NotificationItemModel>
    ): Completable {
        // Items are saved one at a time. If one fails, the items saved before it stay stored and
        // the Completable signals the error.
        return Completable.fromAction {
            notifications.forEach {
                mapWithInstitutionId(institutionId, it).save()
            }
        }
    }

    override fun loadNotifications(institutionId: String): Single<List<NotificationItemModel>> {
        // The query runs lazily at subscription. No matching rows give an empty list, not an
        // error.
        return Single.fromCallable{
            NotificationItemRealm().query {
                equalTo(
                    "institutionId",
                    institutionId
                )
            }
        }
            .flatMap { adapters ->
                Single.just(
                    mapNotificationsListFrom(adapters)
                )
            }
    }

    fun mapNotificationsListFrom(items: List<NotificationItemRealm>):
            List<NotificationItemModel> {
        return items.map { localNotificationsItemModelMapper.mapFrom(it) }
    }

    /**
     * The institution id is set after mapping, overriding whatever the mapper put there, so the
     * row matches the equalTo query in loadNotifications.
     */
    fun mapWithInstitutionId(
        institutionId: String,
        notification: NotificationItemModel
    ): NotificationItemRealm {
        return localNotificationsItemModelMapper.mapTo(notification).apply {
            this.institutionId = institutionId
        }
    }

    /**
     * Unlike mapWithInstitutionId, this leaves institutionId as the mapper sets it.
     */
    fun mapNotificationsListTo(items: List<NotificationItemModel>):
            List<NotificationItemRealm> {
        return items.map { localNotificationsItemModelMapper.mapTo(it) }
    }
}
