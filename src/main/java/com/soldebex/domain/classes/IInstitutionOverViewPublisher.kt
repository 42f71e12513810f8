/*
 * Announces that a new class was added, without passing any details.
 */
package com.soldebex.domain.classes

interface IInstitutionOverViewPublisher {
    fun notifyNewClassAdded()
}
