/*
 * Returns true only for a true input; null and false both give false.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

internal object IsTrue : (Boolean?) -> Boolean {
    override fun invoke(isTrue: Boolean?): Boolean = isTrue == true
}
