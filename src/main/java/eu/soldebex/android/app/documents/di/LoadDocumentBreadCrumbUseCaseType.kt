/*
 * Kodein type token for the v2 BaseSingleUseCase that turns LoadDocumentBreadCrumbParams into a
 * list of InstitutionFolder entries.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.documents.LoadDocumentBreadCrumbParams
import com.soldebex.domain.entities.InstitutionFolder
import org.kodein.di.TypeReference

class LoadDocumentBreadCrumbUseCaseType :
        TypeReference<BaseSingleUseCase<List<InstitutionFolder>, LoadDocumentBreadCrumbParams>>()
