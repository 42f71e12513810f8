/*
 * Builds the user menu for staff and contact users, and checks the row order, the row titles and
 * flags, and whether the what's-new use case runs. The institute rows depend on the user's
 * institutions and on the session's current institute id.
 */
package com.soldebex.domain.user

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.fakes.FakeSessionManager
import com.soldebex.domain.fakes.Trampoline
import com.soldebex.domain.fakes.namesProvider
import com.soldebex.domain.user.entities.UserMenuItem
import com.soldebex.domain.user.entities.UserMenuItem.Id
import com.soldebex.domain.user.entities.WhatsNewModel
import com.soldebex.domain.user.params.LoadUserMenuParams
import com.soldebex.domain.user.usecases.LoadUserMenu
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LoadUserMenuTest {

    /**
     * Counts builds, so a test can show the use case was never built for a user who gets no
     * what's-new row.
     */
    private class FakeWhatsNew(private val model: WhatsNewModel) : BaseSingleUseCase<WhatsNewModel, Params>(Trampoline, Trampoline) {
        var calls = 0

        override fun buildUseCaseSingle(params: Params?): Single<WhatsNewModel> {
            calls++
            return Single.just(model)
        }
    }

    /**
     * A new instance per test, so calls starts at zero in each test.
     */
    private val whatsNew = FakeWhatsNew(WhatsNewModel(count = 2, url = "https://news"))

    /**
     * Each call builds a fresh LoadUserMenu over the shared whatsNew fake; the two names providers
     * supply the titles asserted below.
     */
    private fun menu(user: User, currentInstituteId: String = "", intercom: Boolean = false): List<UserMenuItem> =
        LoadUserMenu(
            Trampoline, Trampoline,
            FakeSessionManager(user, InstitutionModel(id = currentInstituteId)),
            whatsNew, namesProvider(), namesProvider()
        ).getSingle(LoadUserMenuParams(isIntercomEnabled = intercom)).blockingGet()

    @Test
    fun staffGetProfileAndWhatsNewInFixedOrder() {
        val items = menu(User(isStaff = true, pinCode = "1234"))

        assertEquals(
            listOf(Id.ACTION_MY_PROFILE, Id.ACTION_SETTINGS, Id.ACTION_SIGN_IN_PIN_CODE, Id.ACTION_WHATS_NEW, Id.ACTION_SWITCH_ACCOUNT, Id.ACTION_LOGOUT),
            items.map { it.id }
        )
        // The PIN row's title is the names provider's text followed by the user's PIN code.
        assertEquals("getMenuItemSignInPinCodeString: 1234", items[2].title)
        val whatsNewItem = items[3]
        // The what's-new model here has a count of 2 and that URL; the row shows the indicator and
        // carries the URL.
        assertTrue(whatsNewItem.showIndicator)
        assertEquals("https://news", whatsNewItem.url)
    }

    @Test
    fun contactsSkipWhatsNewAndIntercomAddsHelp() {
        val items = menu(User(isContact = true), intercom = true)

        assertEquals(
            listOf(Id.ACTION_SETTINGS, Id.ACTION_SIGN_IN_PIN_CODE, Id.ACTION_HELP_SUPPORT, Id.ACTION_SWITCH_ACCOUNT, Id.ACTION_LOGOUT),
            items.map { it.id }
        )
        // A contact gets no what's-new row, and the what's-new use case is never built.
        assertEquals(0, whatsNew.calls)
    }

    @Test
    fun severalInstitutesListAtMostThreeAndTickTheCurrentOne() {
        // Five institutes, so the section has to cut the list short.
        val institutes = (1..5).map { InstitutionModel(id = "i$it", name = "Nursery $it") }

        val items = menu(User(isContact = true, institutions = institutes), currentInstituteId = "i2")

        val instituteRows = items.filter { it.type == UserMenuItem.Type.INSTITUTE }
        assertEquals(listOf("Nursery 1", "Nursery 2", "Nursery 3"), instituteRows.map { it.title })
        // Only the row whose id matches the session's current institute, i2, is ticked.
        assertEquals(listOf(false, true, false), instituteRows.map { it.okVisible })
        // The section sits right after the PIN code row and ends with "show more".
        assertEquals(
            listOf(Id.ACTION_SIGN_IN_PIN_CODE, Id.ACTION_INSTITUTE, Id.ACTION_INSTITUTE, Id.ACTION_INSTITUTE, Id.ACTION_INSTITUTE_SHOW_MORE),
            items.subList(1, 6).map { it.id }
        )
    }

    @Test
    fun aSingleInstituteGetsNoInstituteSection() {
        // With one institute, the menu has neither institute rows nor a show-more row.
        val items = menu(User(isContact = true, institutions = listOf(InstitutionModel(id = "i1"))), currentInstituteId = "i1")

        assertTrue(items.none { it.type == UserMenuItem.Type.INSTITUTE || it.type == UserMenuItem.Type.INSTITUTE_SHOW_MORE })
    }
}
