/*
 * Parcelable author view with identity, photo and subject id, a PostAuthor.Type defaulting to
 * UNKNOWN, and a role and assigned class that stay null when absent.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import com.soldebex.domain.entities.AuthorRoleModel
import com.soldebex.domain.entities.PostAuthor
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthorModelView(
    val id: String = "",
    val name: String = "",
    val photo: String = "",
    val subjectId: String = "",
    val type: PostAuthor.Type = PostAuthor.Type.UNKNOWN,
    val authorRoleModel: AuthorRoleModel? = null,
    val assignedClass: ClassView? = null
) : Parcelable
