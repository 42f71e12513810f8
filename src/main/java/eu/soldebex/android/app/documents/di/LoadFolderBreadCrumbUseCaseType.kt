/*
 * Kodein type token for the v2 BaseSingleUseCase that turns LoadFolderBreadCrumbParams into a list
 * of InstitutionFolder entries.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.documents.LoadFolderBreadCrumbParams
import com.soldebex.domain.entities.InstitutionFolder
import org.kodein.di.TypeReference

class LoadFolderBreadCrumbUseCaseType:
        TypeReference<BaseSingleUseCase<List<InstitutionFolder>, LoadFolderBreadCrumbParams>>()
