/*
 * Reply choice pairing display text with an Int code; printing shows only the text.
 */
package eu.soldebex.android.app.entities

data class ReplyOption(
    val text: String,
    val reply: Int
) {
    override fun toString(): String {
        return text
    }
}
