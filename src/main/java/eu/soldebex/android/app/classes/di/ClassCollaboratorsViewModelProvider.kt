/*
 * Builds the fragment-scoped ClassCollaboratorsViewModel from instances resolved through Kodein.
 * The object is a function taking the binding context and a Fragment. It pulls seven dependencies
 * from dkodein, hands them to the view model's nested factory, and lets ViewModelProviders create
 * or reuse the view model.
 */
package eu.soldebex.android.app.classes.di

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.LoadClassCollaboratorsParams
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.classes.details.presentation.ClassCollaboratorsViewModel
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.BindingKodein

internal object ClassCollaboratorsViewModelProvider : (BindingKodein<*>, Fragment) -> ClassCollaboratorsViewModel {
    override fun invoke(bindingKodein: BindingKodein<*>, fragment: Fragment): ClassCollaboratorsViewModel {
        // Arguments are positional, so their order must match the factory constructor. The two use
        // cases have the identical type BaseSingleUseCase<List<UserModel>,
        // LoadClassCollaboratorsParams>, so only the tags "LoadClassCollaborators" and
        // "LoadGroupCollaborators" tell them apart. Swapping the tags or the lines still compiles
        // but passes the class loader where the group loader is expected.
        val vmFactory = ClassCollaboratorsViewModel.ClassCollaboratorsViewModelFactory(
                bindingKodein.dkodein.Instance(TT(object : TypeReference<Application>() {})),
                bindingKodein.dkodein.Instance(TT(object : TypeReference<ISessionManager>() {})),
                bindingKodein.dkodein.Instance(TT(object : TypeReference<IPermissionsManager>() {})),
                bindingKodein.dkodein.Instance(type = TT(object : TypeReference<IStringProvider>() {})),
                bindingKodein.dkodein.Instance(type = TT(object : TypeReference<BaseSingleUseCase<List<UserModel>, LoadClassCollaboratorsParams>>() {}), tag = "LoadClassCollaborators"),
                bindingKodein.dkodein.Instance(type = TT(object : TypeReference<BaseSingleUseCase<List<UserModel>, LoadClassCollaboratorsParams>>() {}), tag = "LoadGroupCollaborators"),
                bindingKodein.dkodein.Instance(type = TT(object : TypeReference<ModelMapper<UserModel, UserModelView>>() {}))
        )
        // The view model lives in the fragment's store. If one of this class already exists there,
        // get returns it and this factory is not used, though the lookups above still run.
        return ViewModelProviders.of(fragment, vmFactory).get(ClassCollaboratorsViewModel::class.java)
    }
}
