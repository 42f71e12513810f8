package eu.soldebex.android.app.privacypolicy

/**
 * The published terms and privacy policy, one page per language code (e.g. "en", "de").
 */
object PolicyLinks {

    private const val WEBSITE = "https://www.soldebex.example"

    fun privacyPolicy(language: String): String = "$WEBSITE/${language.ifEmpty { "en" }}/privacy-policy"

    fun termsAndConditions(language: String): String = "$WEBSITE/${language.ifEmpty { "en" }}/terms-and-conditions"
}
