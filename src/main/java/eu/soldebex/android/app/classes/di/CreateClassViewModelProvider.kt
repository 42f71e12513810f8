/*
 * Creates or reuses the fragment-scoped CreateClassViewModel, with its constructor arguments
 * resolved from Kodein. Invoke looks up seven instances by full generic type, using tags where a
 * type alone may not be unique. It then passes them positionally to CreateClassViewModelFactory
 * and asks ViewModelProviders for the instance.
 */
package eu.soldebex.android.app.classes.di

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.CreateClassParams
import com.soldebex.domain.classes.IInstitutionOverViewPublisher
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo
import eu.soldebex.android.app.classes.create.CreateClassViewModel
import eu.soldebex.android.app.classes.create.CreateClassViewModelFactory
import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.BindingKodein

internal object CreateClassViewModelProvider : (BindingKodein<*>, Fragment) -> CreateClassViewModel {
    override fun invoke(bindingKodein: BindingKodein<*>, fragment: Fragment): CreateClassViewModel {

        // Order must follow the factory's constructor. The create-class use case is looked up
        // under the tag "createClassUseCase" with type BaseSingleUseCase<BaseResult,
        // CreateClassParams>. The photo upload is looked up under the tag "uploadPhotoUseCase"
        // with type ObservableUseCase<UploadInfo>. A lookup whose tag or full generic type has no
        // matching binding fails when invoke runs.
        val vmFactory = CreateClassViewModelFactory(
                bindingKodein.dkodein.Instance(type = TT(object : TypeReference<Application>() {})),
                bindingKodein.dkodein.Instance(type = TT(object : TypeReference<ISessionManager>() {})),
                bindingKodein.dkodein.Instance(type = TT(object : TypeReference<IPermissionsManager>() {})),
                bindingKodein.dkodein.Instance(type = TT(object : TypeReference<IStringProvider>() {})),
                bindingKodein.dkodein.Instance(
                        type = TT(object : TypeReference<BaseSingleUseCase<BaseResult, CreateClassParams>>() {}),
                        tag = "createClassUseCase"),
                bindingKodein.dkodein.Instance(
                        type = TT(object : TypeReference<ObservableUseCase<UploadInfo>>() {}),
                        tag = "uploadPhotoUseCase"),
                bindingKodein.dkodein.Instance(type = TT(object : TypeReference<IInstitutionOverViewPublisher>() {}))
        )

        // A second call for the same fragment returns the stored view model rather than building a
        // new one.
        return ViewModelProviders.of(fragment, vmFactory).get(CreateClassViewModel::class.java)
    }
}
