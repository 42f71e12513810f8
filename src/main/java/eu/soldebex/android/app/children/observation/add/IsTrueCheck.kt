/*
 * Nullable-boolean predicate that is true only for a non-null true value.
 */
package eu.soldebex.android.app.children.observation.add

object IsTrueCheck : (Boolean?) -> Boolean {
  override fun invoke(value: Boolean?): Boolean = true == value
}
