/*
 * Registers, in a Kodein builder, how the child-permission screens get their view models, mappers
 * and flow controllers. The view model and flow bindings are factories keyed by a Fragment or
 * BaseActivity argument, so each caller passes in its own host. The two mappers are providers,
 * built anew on each retrieval, and ChildPermissionViewModelMapper takes
 * PermissionReplyViewModelMapper from the same container. Flow controllers are bound under their
 * flow types, so callers ask for ChildPermissionsFlow or AddChildPermissionFlow.
 */
package eu.soldebex.android.app.children.di

import androidx.fragment.app.Fragment
import com.soldebex.domain.children.permissions.AddChildPermission
import com.soldebex.domain.children.permissions.LoadChildPermissions
import com.soldebex.domain.children.permissions.ReplyOnPermission
import eu.soldebex.android.app.children.permissions.add.flow.AddChildPermissionFlow
import eu.soldebex.android.app.children.permissions.add.flow.AddChildPermissionFlowController
import eu.soldebex.android.app.children.permissions.add.presentation.AddChildPermissionViewModel
import eu.soldebex.android.app.children.permissions.view.flow.ChildPermissionsFlow
import eu.soldebex.android.app.children.permissions.view.flow.ChildPermissionsFlowController
import eu.soldebex.android.app.children.permissions.view.presentation.ChildPermissionsViewModel
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.domain.permissions.ChildPermissionViewModelMapper
import eu.soldebex.android.app.domain.permissions.PermissionReplyViewModelMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Silences the inspection that flags explicit type arguments, such as
 * instance<PermissionReplyViewModelMapper>(), that the compiler could infer.
 */
@Suppress("RemoveExplicitTypeArguments")
internal val childPermissionsModule: Kodein.Builder.() -> Unit = {
  bind<ChildPermissionsViewModel>() with factory { fragment: Fragment ->
    childrenViewModel(fragment) {
      // Each bare instance() is resolved by its parameter's type. The use cases are built inline
      // on every factory call, so they are not shared between view models. Their data-source
      // argument is looked up under the "childrenDataSource" tag, so a binding with that tag must
      // exist or retrieval fails at runtime.
      ChildPermissionsViewModel(instance(), instance(), instance(), instance(),
        LoadChildPermissions(instance(), instance(), instance("childrenDataSource"), instance()),
        ReplyOnPermission(instance(), instance(), instance(), instance("childrenDataSource")),
        instance<ChildPermissionViewModelMapper>(), instance(), instance())
    }
  }
  bind<AddChildPermissionViewModel>() with factory { fragment: Fragment ->
    AddChildPermissionViewModel(instance(), instance(), instance(), instance(),
      AddChildPermission(instance(), instance(), instance("childrenDataSource"), instance(), instance()))
  }
  bind<ChildPermissionViewModelMapper>() with provider { ChildPermissionViewModelMapper(instance<PermissionReplyViewModelMapper>()) }
  bind<PermissionReplyViewModelMapper>() with provider { PermissionReplyViewModelMapper(instance()) }
  bind<ChildPermissionsFlow>() with factory { activity: BaseActivity ->
    ChildPermissionsFlowController(activity)
  }
  bind<AddChildPermissionFlow>() with factory { activity: BaseActivity ->
    AddChildPermissionFlowController(activity)
  }
}
