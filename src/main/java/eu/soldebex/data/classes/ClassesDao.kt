/*
 * Stores, reads and deletes the list of classes for each institute id, using RxJava types for
 * results.
 */
package eu.soldebex.data.classes

import com.soldebex.domain.entities.ClassModel
import io.reactivex.Completable
import io.reactivex.Single

interface ClassesDao {

    fun loadClasses(instituteId: String): Single<List<ClassModel>>

    fun saveClasses(instituteId: String, classes: List<ClassModel>): Completable

    fun deleteClasses(instituteId: String): Completable
}
