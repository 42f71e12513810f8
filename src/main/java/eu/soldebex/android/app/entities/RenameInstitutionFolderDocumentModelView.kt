/*
 * Serializable value naming a document or folder to rename, by id and parent.
 */
package eu.soldebex.android.app.entities

import java.io.Serializable

data class RenameInstitutionFolderDocumentModelView(
    val id: String,
    val name: String,
    val parent: String,
    val type: Type
) : Serializable {
    enum class Type {
        DOCUMENT,
        FOLDER
    }
}
