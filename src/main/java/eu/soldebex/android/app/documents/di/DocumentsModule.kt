/*
 * Registers, in one Kodein module, the documents data source, the shared documents state object
 * and the use cases and view models of the documents screens. Each view model binding is a factory
 * keyed by the owning activity or fragment. It builds a ViewModelProvider.Factory from injected
 * dependencies and hands it to the viewModel helper, so an owner that already has its view model
 * gets that same instance back. Most use cases are built inline with the tagged data source. The
 * two load use cases are bound as providers and resolved from the container instead.
 */
package eu.soldebex.android.app.documents.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.soldebex.domain.documents.CreateInstitutionDocument
import com.soldebex.domain.documents.CreateInstitutionFolder
import com.soldebex.domain.documents.DeleteDocument
import com.soldebex.domain.documents.DeleteFolder
import com.soldebex.domain.documents.DocumentsDataSource
import com.soldebex.domain.documents.DocumentsStateManager
import com.soldebex.domain.documents.LoadInstitutionDocuments
import com.soldebex.domain.documents.LoadSharedDocumentRecipients
import com.soldebex.domain.documents.LoadSharedWithMeDocuments
import com.soldebex.domain.documents.MoveDocument
import com.soldebex.domain.documents.MoveFolder
import com.soldebex.domain.documents.RenameInstitutionDocument
import com.soldebex.domain.documents.RenameInstitutionFolder
import com.soldebex.domain.documents.ShareDocumentUseCase
import com.soldebex.domain.status.IDocumentsObservable
import com.soldebex.domain.status.IDocumentsPublisher
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.documents.create.file.presentation.CreateDocumentViewModel
import eu.soldebex.android.app.documents.create.file.presentation.CreateDocumentViewModelFactory
import eu.soldebex.android.app.documents.create.folder.presentation.CreateInstitutionFolderViewModel
import eu.soldebex.android.app.documents.create.folder.presentation.CreateInstitutionFolderViewModelFactory
import eu.soldebex.android.app.documents.presentation.DocumentsViewModel
import eu.soldebex.android.app.documents.presentation.documents.list.FoldersDocumentsListViewModel
import eu.soldebex.android.app.documents.presentation.documents.list.FoldersDocumentsViewModelFactory
import eu.soldebex.android.app.documents.presentation.documents.move.MoveDocumentsViewModelFactory
import eu.soldebex.android.app.documents.presentation.documents.move.MoveFoldersDocumentsViewModel
import eu.soldebex.android.app.documents.rename.presentation.RenameDocumentViewModel
import eu.soldebex.android.app.documents.rename.presentation.RenameDocumentViewModelFactory
import eu.soldebex.android.app.documents.share.ShareDocumentsViewModel
import eu.soldebex.android.app.documents.share.ShareDocumentsViewModelFactory
import eu.soldebex.android.app.documents.share.SharedDocumentRecipientModelMapper
import eu.soldebex.android.app.entities.mappers.DocumentsViewModelMapper
import eu.soldebex.android.app.entities.mappers.FoldersViewModelMapper
import eu.soldebex.data.documents.DocumentsRemoteDataSource
import eu.soldebex.data.documents.mapper.FoldersDocumentsRemoteModelMapper
import eu.soldebex.data.documents.mapper.InstitutionDocumentRemoteModelMapper
import eu.soldebex.data.documents.mapper.InstitutionFolderRemoteModelMapper
import eu.soldebex.data.documents.mapper.SharedDocumentRecipientsMapper
import eu.soldebex.data.documents.mapper.SharedDocumentRemoteRequestMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Institution documents: the data source, the documents state bus and the screens' view models.
 */
val documentsModule = Kodein.Module(name = "documentsModule") {
    // Both interfaces resolve to the same DocumentsStateManager object, so what a view model
    // publishes through IDocumentsPublisher reaches whatever reads IDocumentsObservable.
    bind<IDocumentsPublisher>() with instance(DocumentsStateManager)
    bind<IDocumentsObservable>() with instance(DocumentsStateManager)

    // Built once, on first request, and reused for the life of the container; its first argument
    // is resolved by type from another module.
    bind<DocumentsDataSource>(tag = "documentsDataSource") with singleton {
        DocumentsRemoteDataSource(
            instance(),
            FoldersDocumentsRemoteModelMapper(InstitutionDocumentRemoteModelMapper(), InstitutionFolderRemoteModelMapper()),
            SharedDocumentRecipientsMapper(),
            SharedDocumentRemoteRequestMapper(),
            InstitutionFolderRemoteModelMapper()
        )
    }
    // The untagged binding delegates to the tagged one, so code asking for DocumentsDataSource
    // with or without the tag gets the same object.
    bind<DocumentsDataSource>() with singleton { instance<DocumentsDataSource>("documentsDataSource") }

    // A provider builds a new use case on every request, so each view model factory gets its own
    // instance.
    bind<LoadInstitutionDocuments>() with provider { LoadInstitutionDocuments(instance(), instance(), instance(), instance()) }
    bind<LoadSharedWithMeDocuments>() with provider { LoadSharedWithMeDocuments(instance(), instance(), instance(), instance()) }

    // Scoped to the activity. The factory and its arguments are created on every call, but
    // ViewModelProvider uses the factory only when the activity has no DocumentsViewModel yet.
    bind<DocumentsViewModel>() with factory { activity: BaseActivity ->
        activity.viewModel(DocumentsViewModel.DocumentsViewModelFactory(
            instance(), instance(), instance(), instance(), instance(), instance()
        ))
    }
    // The untyped instance() calls are resolved by the parameter types of the factory constructor.
    // The delete use cases here are rebuilt on every call, though they are used only when the
    // fragment has no view model yet.
    bind<FoldersDocumentsListViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(FoldersDocumentsViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance<LoadInstitutionDocuments>(),
            instance<LoadSharedWithMeDocuments>(),
            DeleteDocument(instance(), instance(), instance("documentsDataSource"), instance()),
            DeleteFolder(instance(), instance(), instance("documentsDataSource"), instance()),
            FoldersViewModelMapper(),
            DocumentsViewModelMapper(),
            instance(), instance()
        ))
    }
    // The load use cases are passed in the opposite order to the list screen, matching this
    // factory's own parameter order.
    bind<MoveFoldersDocumentsViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(MoveDocumentsViewModelFactory(
            instance(), instance(), instance(), instance(),
            MoveDocument(instance(), instance(), instance("documentsDataSource"), instance()),
            MoveFolder(instance(), instance(), instance("documentsDataSource"), instance()),
            instance<LoadSharedWithMeDocuments>(),
            instance<LoadInstitutionDocuments>(),
            FoldersViewModelMapper(),
            DocumentsViewModelMapper(),
            instance()
        ))
    }
    // The recipients loader takes one dependency fewer than the other use cases and, like them,
    // reads through the tagged data source.
    bind<ShareDocumentsViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(ShareDocumentsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadSharedDocumentRecipients(instance(), instance(), instance("documentsDataSource")),
            ShareDocumentUseCase(instance(), instance(), instance("documentsDataSource"), instance()),
            SharedDocumentRecipientModelMapper()
        ))
    }
    // The folder and the document rename use cases are separate objects. The view model picks one
    // of them by the type of the item being renamed.
    bind<RenameDocumentViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(RenameDocumentViewModelFactory(
            instance(), instance(), instance(), instance(),
            RenameInstitutionFolder(instance(), instance(), instance("documentsDataSource"), instance(), instance()),
            RenameInstitutionDocument(instance(), instance(), instance("documentsDataSource"), instance(), instance())
        ))
    }
    // The upload use case comes from a binding tagged "uploadDocumentUseCase" that is defined
    // elsewhere.
    bind<CreateDocumentViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(CreateDocumentViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance("uploadDocumentUseCase"),
            CreateInstitutionDocument(instance(), instance(), instance("documentsDataSource"), instance(), instance())
        ))
    }
    // The create-folder use case is built here. Its view model gets it as a generic
    // BaseSingleUseCase and passes parameters to it by key.
    bind<CreateInstitutionFolderViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(CreateInstitutionFolderViewModelFactory(
            instance(), instance(), instance(), instance(),
            CreateInstitutionFolder(instance(), instance(), instance("documentsDataSource"), instance(), instance())
        ))
    }
}

/**
 * The view model of this owner, made by [factory] only when the owner has none yet.
 */
private inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(factory: ViewModelProvider.Factory): T =
    ViewModelProvider(this, factory).get(T::class.java)
