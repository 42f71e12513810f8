/*
 * Compares newly loaded development data with an older copy, returning true only when both lists
 * match element by element at the same positions. Each function first rejects a null or
 * differently sized list, which keeps later index lookups in range, then requires every mapped
 * pair to be true. Two empty lists therefore count as the same.
 */
package eu.soldebex.android.app.children.development

import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.ChildAssessmentSubCategory
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InstituteChild

/**
 * Walks categories, subcategories and age bands in parallel, checking equal ids and equal sizes at
 * each level before indexing into the old side.
 */
fun List<EYOCategory>.sameEyoCategories(collection: List<EYOCategory>?): Boolean {
    if (collection == null || this.size != collection.size) return false
    return this.mapIndexed { index, new ->
        val old = collection[index]
        (new.id == old.id
                && (new.subCategories.size == old.subCategories.size
                && new.subCategories.mapIndexed { sIndex, newSub ->
            val oldSub = old.subCategories[sIndex]
            (newSub.id == oldSub.id
                    && newSub.ageBands.size == oldSub.ageBands.size
                    && newSub.ageBands.mapIndexed { aIndex, newBand ->
                val oldBand = oldSub.ageBands[aIndex]
                // only assigned links of type 2 take part in the comparison
                val oldLinks = oldBand.assignedLinks.filter { it.type == 2 }
                // The type 2 link count is compared before the per-link loop, so oldLinks[lIndex]
                // stays in range.
                newBand == oldBand
                        && newBand.strength == oldBand.strength
                        && newBand.assignedLinks.filter { it.type == 2 }.size == oldBand.assignedLinks.filter { it.type == 2 }.size
                        && newBand.assignedLinks.filter { it.type == 2 }.mapIndexed { lIndex, newLink ->
                    newLink == oldLinks[lIndex] && newLink.strength == oldLinks[lIndex].strength
                }.all { it }
            }.all { it })
        }.all { it }))
    }.all { it }
}

fun List<COELCategory>.sameCoelCategories(collection: List<COELCategory>?): Boolean {
    if (collection == null || this.size != collection.size) return false
    return this.mapIndexed { index, new ->
        val old = collection[index]
        new.id == old.id
                && new.subCategories.size == old.subCategories.size
                && new.subCategories.mapIndexed { sIndex, newSub ->
            val oldSub = old.subCategories[sIndex]
            (newSub.id == oldSub.id
                    && newSub.groups.size == oldSub.groups.size
                    && newSub.groups.mapIndexed { indexGroups, newGroup ->
                val oldGroups = oldSub.groups[indexGroups]
                // List equality on links already checks size, so when it fails the && stops before
                // links[index] can go out of range.
                newGroup.header == oldGroups.header
                        && newGroup.links == oldGroups.links
                        && newGroup.links.mapIndexed { index, coelProgramLink ->
                    coelProgramLink.id == oldGroups.links[index].id
                }.all { it }
            }
                    .all { it })
        }.all { it }
    }.all { it }
}

fun List<ChildAssessmentSubCategory>.sameSubCategories(collection: List<ChildAssessmentSubCategory>?): Boolean {
    if (collection == null || this.size != collection.size) return false
    return this.mapIndexed { index, new ->
        val old = collection[index]
        // Only these four fields decide a match.
        new.id == old.id && new.ageBandId == old.ageBandId && new.status == old.status && new.note == old.note
    }.all { it }
}

/**
 * Pairs children by position, so ids [1,2] against [2,1] give false. Unlike the other functions,
 * this one takes no null list.
 */
fun List<InstituteChild>.sameChildsList(collection: List<ClassChild>): Boolean {
    if (this.size != collection.size) return false
    return this.mapIndexed { index, instituteChild ->
        instituteChild.getId() == collection[index].id
    }.all { it }
}
