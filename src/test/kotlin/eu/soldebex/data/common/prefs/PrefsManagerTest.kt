/*
 * Checks PrefsManager's news feed cache, where each feed is stored under a type, an institution
 * and, for user feeds, a user id, together with a last check time under the same keys. The test
 * also checks how the selected language id relates to the language id. Each test builds a fresh
 * PrefsManager over the Robolectric application.
 */
package eu.soldebex.data.common.prefs

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * PrefsManager's keyed news feed cache and its language fallback, on Robolectric's SharedPreferences;
 * a plain Application stands in for the app's own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrefsManagerTest {

    private lateinit var prefs: PrefsManager

    @Before
    fun setUp() {
        prefs = PrefsManager(RuntimeEnvironment.getApplication())
    }

    @Test
    fun `feeds are kept apart by type, institution and user`() {
        // Feed type 0 is saved with no user and read back by getInstitutionNewsFeed; types 1 and 2
        // are read by getUserNewsFeed with isActivity false and true.
        prefs.saveNewsFeed(0, "a", "institution feed", null)
        prefs.saveNewsFeed(1, "a", "communication feed", "u")
        prefs.saveNewsFeed(2, "a", "activity feed", "u")
        // Same type and user under another institution, which must leave institution a's activity
        // feed as it is.
        prefs.saveNewsFeed(2, "b", "other institution", "u")

        assertEquals("institution feed", prefs.getInstitutionNewsFeed("a"))
        assertEquals("communication feed", prefs.getUserNewsFeed("a", "u", isActivity = false))
        assertEquals("activity feed", prefs.getUserNewsFeed("a", "u", isActivity = true))
        assertTrue(prefs.hasNewsFeed(2, "a", "u"))
        // Another user under the same type and institution finds no feed.
        assertFalse(prefs.hasNewsFeed(2, "a", "v"))
    }

    @Test
    fun `clearing a feed blanks it and forgets when it was checked`() {
        prefs.saveNewsFeed(1, "a", "feed", "u")
        prefs.saveLastCheckTime(1, "a", 99L, "u")
        assertEquals(99L, prefs.lastCheckTime(1, "a", "u"))

        prefs.clearNewsFeed(1, "a", "u")

        assertFalse(prefs.hasNewsFeed(1, "a", "u"))
        // Once the feed is cleared, its last check time reads -1 instead of the 99 saved before.
        assertEquals(-1L, prefs.lastCheckTime(1, "a", "u"))
    }

    @Test
    fun `the selected language follows the language until one is chosen`() {
        // No language has been chosen yet, so the selected id follows the language id.
        prefs.setLanguageID(3)
        assertEquals(3, prefs.selectedLanguageId)

        prefs.setSelectedLanguageId(5)
        // After a language is chosen, setting the language id no longer changes the selected id.
        prefs.setLanguageID(4)
        assertEquals(5, prefs.selectedLanguageId)
    }
}
