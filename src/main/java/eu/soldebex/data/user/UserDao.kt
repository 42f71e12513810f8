/*
 * Local store for users by id: save, load one or all, and delete, each as a reactive call.
 */
package eu.soldebex.data.user

import com.soldebex.domain.entities.User
import io.reactivex.Completable
import io.reactivex.Single

interface UserDao {

    fun saveUser(user: User): Completable

    fun loadUser(id: String): Single<User>

    fun loadUsers(): Single<List<User>>

    fun deleteUser(id: String): Completable
}
