/*
 * Announces that a class was updated, without passing any data.
 */
package com.soldebex.domain.classes

interface IClassesPublisher {
    fun notifyClassUpdated()
}
