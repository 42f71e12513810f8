/*
 * Loads an institution's lists, and the PDF or CSV document link for one list, through
 * InstitutionListsApi. Each result unwraps the response's data field, turning absent data into an
 * empty list or empty strings instead of an error. Every request goes through callSingle,
 * inherited from BaseRemoteDataSource.
 */
package eu.soldebex.data.lists

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InstitutionLists
import com.soldebex.domain.entities.InstitutionListsDocumentModel
import com.soldebex.domain.lists.InstitutionListsDataSource

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.InstitutionListsRemote

import io.reactivex.Single

class InstitutionListsRemoteDataSource(
    private val institutionListsApi: InstitutionListsApi,
    institutionListMapper: UniModelMapper<in InstitutionListsRemote, InstitutionLists>
) : BaseRemoteDataSource(), InstitutionListsDataSource {

    /**
     * Narrows the contravariant constructor parameter to the exact mapper type that mapFromWith is
     * given below; the cast is unchecked at runtime because generic arguments are erased.
     */
    private val institutionListMapper = institutionListMapper as UniModelMapper<InstitutionListsRemote, InstitutionLists>

    override fun loadInstitutionLists(instituteID: String): Single<List<InstitutionLists>> {
        return callSingle(institutionListsApi.getInstitutionLists(instituteID).flatMap {
            // A response whose data is null yields an empty list, so callers cannot tell "no
            // lists" from "no data".
            val list = it.data?.let { data -> mapFromWith(data, institutionListMapper) } ?: listOf()
            Single.just(list)
        })
    }

    override fun getListsPDFDocument(
        institutionID: String,
        listsID: String
    ): Single<InstitutionListsDocumentModel> {
        // A missing url or fileName becomes an empty string, so a model is always emitted even
        // when data is null.
        return callSingle(institutionListsApi.getListsPDFDocument(institutionID, listsID).flatMap {
            Single.just(
                InstitutionListsDocumentModel(
                    it.data?.url ?: "",
                    it.data?.fileName ?: ""
                )
            )
        })
    }

    override fun getListsCSVDocument(
        institutionID: String,
        listsID: String
    ): Single<InstitutionListsDocumentModel> {
        // Same mapping as the PDF call, only the endpoint differs.
        return callSingle(institutionListsApi.getListsCSVDocument(institutionID, listsID).flatMap {
            Single.just(
                InstitutionListsDocumentModel(
                    it.data?.url ?: "",
                    it.data?.fileName ?: ""
                )
            )
        })
    }
}
