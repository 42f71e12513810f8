package eu.soldebex.android.app.messaging.new_message.create_new_mesage

/**
 * Used where a Boolean result handler is required but the result needs no action.
 */
internal object NoOpBooleanHandler : (Boolean?) -> Unit {

    override fun invoke(ignored: Boolean?) {
        // Intentionally does nothing with the result
    }
}
