/*
 * Generic contract for an object that produces a finished T.
 */
package eu.soldebex.core.domain.entities

interface IBuilder<T> {
    fun build(): T
}
