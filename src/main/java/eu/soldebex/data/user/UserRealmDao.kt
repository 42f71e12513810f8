/*
 * Keeps each User in Realm as its id plus the whole user serialized to JSON with Gson, and
 * rebuilds users from that JSON when loading.
 */
package eu.soldebex.data.user

import com.google.gson.Gson
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.exceptions.UserDoesNotExistException
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import eu.soldebex.data.realm.entities.UserRealm
import io.reactivex.Completable
import io.reactivex.Single

class UserRealmDao(private val gson: Gson = Gson()) : UserDao {

    override fun saveUser(user: User): Completable =
        Completable.fromAction { UserRealm(user.id, gson.toJson(user)).save() }

    /**
     * An absent id fails the Single with UserDoesNotExistException instead of emitting null.
     */
    override fun loadUser(id: String): Single<User> = Single.fromCallable {
        UserRealm().queryFirst { equalTo("id", id) }?.toUser() ?: throw UserDoesNotExistException()
    }

    override fun loadUsers(): Single<List<User>> = Single.fromCallable { UserRealm().queryAll().map { it.toUser() } }

    override fun deleteUser(id: String): Completable = Completable.fromAction { UserRealm().delete { equalTo("id", id) } }

    /**
     * Any field added to User is stored and read back through this JSON, since Realm holds only
     * the id and the string.
     */
    private fun UserRealm.toUser(): User = gson.fromJson(json, User::class.java)
}
