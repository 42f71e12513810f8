/*
 * Builds ClassesSettingsViewModel through ViewModelProvider on the given activity, so one instance
 * lives per activity. Its factory gets shared services, load, edit and delete settings use cases
 * over one data source, a flow controller for that activity, and tagged upload use cases.
 */
package eu.soldebex.android.app.classessettings.di

import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.classes.DeleteClassSettings
import com.soldebex.domain.classes.EditClassSettings
import com.soldebex.domain.classes.LoadClassSettings
import eu.soldebex.android.app.classessettings.flow.EditClassesFlowController
import eu.soldebex.android.app.classessettings.presentation.ClassesSettingsViewModel
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.overview.di.classesDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * The class settings screen: its view model lives in the activity and navigates through that
 * activity's flow.
 */
val classesSettingsModule = Kodein.Module(name = "classesSettingsModule") {
    // classesDataSource() is called once here and the result is shared by the load, edit and
    // delete use cases below.
    bind<ClassesSettingsViewModel>() with factory { activity: BaseActivity ->
        val dataSource = classesDataSource()
        // Arguments are positional and must follow the Factory's constructor order. The tag
        // uploadPhotoUseCase is resolved for two separate parameters. The use cases and flow
        // controller built here are used only when the activity has no stored view model yet.
        ViewModelProvider(activity, ClassesSettingsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadClassSettings(instance(), instance(), dataSource),
            EditClassSettings(instance(), instance(), dataSource),
            DeleteClassSettings(instance(), instance(), dataSource),
            instance("uploadPhotoUseCase"),
            EditClassesFlowController(activity),
            instance(),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase")
        )).get(ClassesSettingsViewModel::class.java)
    }
}
