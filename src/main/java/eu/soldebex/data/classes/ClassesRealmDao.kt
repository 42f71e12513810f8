/*
 * Keeps a local Realm copy of each institute's classes, with every ClassRealm row tagged by the
 * instituteId it was saved under; loading, saving and deleting all select rows by that field. The
 * Realm work sits inside fromCallable or fromAction, so it runs only once the Single or
 * Completable is subscribed.
 */
package eu.soldebex.data.classes

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ClassModel
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.save
import eu.soldebex.data.realm.entities.ClassRealm
import io.reactivex.Completable
import io.reactivex.Single

class ClassesRealmDao(private val classRealmModelMapper: ModelMapper<ClassRealm, ClassModel>) : ClassesDao {

    override fun loadClasses(instituteId: String): Single<List<ClassModel>> = Single.fromCallable {
        ClassRealm().query { equalTo("instituteId", instituteId) }.mapFromWith(classRealmModelMapper)
    }

    override fun saveClasses(instituteId: String, classes: List<ClassModel>): Completable = Completable.fromAction {
        // The instituteId is set on each row after mapping, so the argument decides which
        // institute a saved class belongs to.
        classes.forEach { classRealmModelMapper.mapTo(it).apply { this.instituteId = instituteId }.save() }
    }

    override fun deleteClasses(instituteId: String): Completable =
        Completable.fromAction { ClassRealm().delete { equalTo("instituteId", instituteId) } }
}
