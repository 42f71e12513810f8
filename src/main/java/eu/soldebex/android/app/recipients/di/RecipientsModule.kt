/*
 * Wires the recipients feature in Kodein. It binds a single repository over the remote data source
 * and its nested mappers, and a new search use case on each request. It also builds a search view
 * model per activity from that use case and a search-type view mapper.
 */
package eu.soldebex.android.app.recipients.di

import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.recipients.RecipientsDataSource
import com.soldebex.domain.recipients.SearchRecipients
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.mappers.RecipientViewModelMapper
import eu.soldebex.android.app.recipients.search.presentation.RecipientsSearchViewModel
import eu.soldebex.android.app.recipients.search.presentation.RecipientsSearchViewModelFactory
import eu.soldebex.data.children.contacts.mappers.ContactChildRemoteModelMapper
import eu.soldebex.data.children.contacts.mappers.RelationRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.messaging.mappers.MessagingRecipientsRemoteModelMapper
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.recipients.MessagingRecipientRemoteModelMapper
import eu.soldebex.data.recipients.RecipientRemoteModelMapper
import eu.soldebex.data.recipients.RecipientsRemoteDataSource
import eu.soldebex.data.recipients.RecipientsRepository
import eu.soldebex.data.roles.RoleRemoteModelMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The recipients data source, the recipients search use case (also used by the survey
 * recipients screen) and the view model of the recipients search field.
 */
val recipientsModule = Kodein.Module(name = "recipientsModule") {
    bind<RecipientsDataSource>() with singleton {
        // One class mapper instance is shared by the recipient mappers, the role mapper and the
        // child contact mapper, while the relation mapper is built twice.
        val classMapper = ClassRemoteModelMapper()
        RecipientsRepository(
            RecipientsRemoteDataSource(
                instance(),
                RecipientRemoteModelMapper(),
                MessagingRecipientRemoteModelMapper(
                    MessagingRecipientsRemoteModelMapper(
                        classMapper,
                        RoleRemoteModelMapper(PermissionRemoteModelMapper(), classMapper),
                        RelationRemoteModelMapper(),
                        ContactChildRemoteModelMapper(classMapper, RelationRemoteModelMapper())
                    )
                )
            )
        )
    }
    // A provider binding: each resolution constructs a new SearchRecipients, unlike the singleton
    // data source above.
    bind<SingleUseCase<List<Recipient>>>() with provider { SearchRecipients(instance(), instance(), instance(), instance()) }
    // The factory takes the activity. ViewModelProvider keeps one view model per activity, so a
    // second call for the same activity returns the stored one and ignores the factory passed
    // here. The explicit type argument selects the list-of-recipients use case bound above.
    bind<RecipientsSearchViewModel>() with factory { activity: BaseActivity ->
        ViewModelProvider(activity, RecipientsSearchViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance<SingleUseCase<List<Recipient>>>(),
            RecipientViewModelMapper(RecipientViewModelMapper.Type.SEARCH, instance())
        )).get(RecipientsSearchViewModel::class.java)
    }
}
