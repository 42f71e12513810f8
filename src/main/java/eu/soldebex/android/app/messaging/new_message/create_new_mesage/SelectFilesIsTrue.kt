/*
 * Returns true only for true; null and false both give false.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

internal object SelectFilesIsTrue : (Boolean?) -> Boolean {

    override fun invoke(it: Boolean?) = it == true
}
