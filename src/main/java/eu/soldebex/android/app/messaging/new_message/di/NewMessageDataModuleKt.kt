/*
 * Declares Kodein bindings that wire the new-message feature: each repository is built from an API
 * client and a public-id storage taken from the container, and each use case gets its repository
 * through the container.
 */
package eu.soldebex.android.app.messaging.new_message.di

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

val newMessageDataModule = Kodein.Module(name = "newMessageDataModule") {
    // Provider bindings build a fresh object on each lookup, so callers never share a repository
    // instance, and instance() resolves each constructor argument by its declared type.
    bind<CreateNewMessageRepository>() with provider {
        CreateNewMessageRepositoryImpl(authApi = instance(), publicIdStorage = instance())
    }
    bind<CreateNewMessageUseCase>() with provider {
        CreateNewMessageUseCaseImpl(
            repository = instance(),
            updateMessageParticipant = instance()
        )
    }
    bind<SearchUsersRepository>() with provider {
        SearchUsersRepositoryImpl(authApi = instance(), publicIdStorage = instance())
    }
    bind<SearchUsersUseCase>() with provider {
        SearchUsersUseCaseImpl(repository = instance())
    }
    bind<ToggleExtraFamilyMemberRepository>() with provider {
        ToggleExtraFamilyMemberRepositoryImpl(authApi = instance(), publicIdStorage = instance())
    }
    bind<ToggleExtraFamilyMemberUseCase>() with provider {
        ToggleExtraFamilyMemberUseCaseImpl(repositoryImpl = instance())
    }
}
