/*
 * Parcelable holder of the folder and document views picked for sharing, made directly or through
 * the nested builder, whose list stays empty unless docsList is called.
 */
package eu.soldebex.android.app.documents.share

import android.os.Parcelable

import com.soldebex.domain.entities.FoldersDocumentModelView

import eu.soldebex.core.domain.entities.IBuilder

import kotlinx.parcelize.Parcelize

/**
 * The folders and documents chosen to be shared together.
 */
@Parcelize
data class SharedDocumentsSelectedWrapperModel(
    val docsList: List<FoldersDocumentModelView> = emptyList()
) : Parcelable {

    class Builder : IBuilder<SharedDocumentsSelectedWrapperModel> {
        private var docsList: List<FoldersDocumentModelView> = emptyList()

        /**
         * Returns the builder itself, so calls chain; the last call wins.
         */
        fun docsList(docsList: List<FoldersDocumentModelView>) = apply { this.docsList = docsList }

        override fun build() = SharedDocumentsSelectedWrapperModel(docsList)
    }
}
