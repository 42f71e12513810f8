/*
 * Loads an institution's lists and fetches one list as a PDF or CSV document, each through its own
 * call that returns the same model.
 */
package com.soldebex.domain.lists

import com.soldebex.domain.entities.InstitutionLists
import com.soldebex.domain.entities.InstitutionListsDocumentModel
import io.reactivex.Single

interface InstitutionListsDataSource {

    fun loadInstitutionLists(instituteID: String): Single<List<InstitutionLists>>

    fun getListsPDFDocument(institutionID: String, listsID: String): Single<InstitutionListsDocumentModel>

    fun getListsCSVDocument(institutionID: String, listsID: String): Single<InstitutionListsDocumentModel>
}
