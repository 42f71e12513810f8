/*
 * Builds the ordered list of menu rows for the signed-in user. The session manager's user and
 * current institute are fetched in sequence. For users who are not contacts, the what's-new use
 * case is awaited before buildMenuItems assembles the rows; contacts skip that call and get no
 * what's-new row. Titles and icons come from the injected providers, and institute rows come from
 * getInstitutesMenuItems. The finished list is emitted once, as a Single, on the executors passed
 * to the base class.
 */
package com.soldebex.domain.user.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.user.entities.UserMenuItem
import com.soldebex.domain.user.entities.WhatsNewModel
import com.soldebex.domain.user.params.LoadUserMenuParams

import eu.soldebex.core.domain.presentation.drawables.IDrawableProvider
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

class LoadUserMenu(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val loadWhatsNew: BaseSingleUseCase<WhatsNewModel, Params>,
    private val stringProvider: IStringProvider,
    private val drawableProvider: IDrawableProvider
) : BaseSingleUseCase<List<UserMenuItem>, LoadUserMenuParams>(threadExecutor, postThreadExecutor) {

    /**
     * A null params counts as intercom disabled. An error from any chained Single ends the whole
     * chain, so no partial menu is emitted.
     */
    override fun buildUseCaseSingle(params: LoadUserMenuParams?): Single<List<UserMenuItem>> {
        return sessionManager.loggedInUser.flatMap { user ->
            sessionManager.currentInstitute
                .flatMap { currentInstitute ->
                    if (!user.isContact) {
                        // Only non-contact users trigger the what's-new load; its result feeds the
                        // indicator and url of the what's-new row.
                        loadWhatsNew.getSingle().flatMap { whatsNewModel ->
                            buildMenuItems(user, currentInstitute, params?.isIntercomEnabled ?: false, whatsNewModel)
                        }
                    } else {
                        // Null is passed because buildMenuItems reads the model only when adding
                        // the what's-new row, which it skips for contacts.
                        buildMenuItems(user, currentInstitute, params?.isIntercomEnabled ?: false, null)
                    }
                }
        }
    }

    /**
     * Appends rows in a fixed order: profile for staff, settings, pin code, institutes, what's new
     * for non-contacts, help when enabled, switch account, then logout. Settings, pin code, switch
     * account and logout are added in every case.
     */
    private fun buildMenuItems(
        user: User,
        currentInstitute: InstitutionModel,
        isIntercomEnabled: Boolean,
        whatsNewModel: WhatsNewModel?
    ): Single<List<UserMenuItem>> {
        fun getSwitchAccountMenuItem() = UserMenuItem(
            type = UserMenuItem.Type.OPTION,
            id = UserMenuItem.Id.ACTION_SWITCH_ACCOUNT,
            avatar = "",
            title = stringProvider.getMenuItemSwitchAccountString(),
            icon = drawableProvider.getMenuItemSwitchAccountDrawable(),
            dividerVisible = true
        )

        val data = mutableListOf<UserMenuItem>()

        if (user.isStaff) {
            data.add(
                UserMenuItem(
                    type = UserMenuItem.Type.OPTION,
                    id = UserMenuItem.Id.ACTION_MY_PROFILE,
                    avatar = "",
                    title = stringProvider.getMenuItemMyProfileString(),
                    icon = drawableProvider.getMenuItemMyProfileDrawable()
                )
            )
        }
        data.add(
            UserMenuItem(
                type = UserMenuItem.Type.OPTION,
                id = UserMenuItem.Id.ACTION_SETTINGS,
                avatar = "",
                title = stringProvider.getMenuItemSettingsString(),
                icon = drawableProvider.getMenuItemSettingsDrawable()
            )
        )
        // The title is the localized label followed by ": " and the user's pin code.
        data.add(
            UserMenuItem(
                type = UserMenuItem.Type.OPTION,
                id = UserMenuItem.Id.ACTION_SIGN_IN_PIN_CODE,
                avatar = "",
                title = "${stringProvider.getMenuItemSignInPinCodeString()}: ${user.pinCode}",
                icon = drawableProvider.getMenuItemSignInPinCodeDrawable(),
                dividerVisible = true
            )
        )

        // Adds nothing when the user has one institute or none.
        data.addAll(getInstitutesMenuItems(user, currentInstitute.id))
        if (!user.isContact) {
            // The indicator shows only when a loaded model reports a positive count; with no model
            // the url is empty.
            data.add(
                UserMenuItem(
                    type = UserMenuItem.Type.OPTION,
                    id = UserMenuItem.Id.ACTION_WHATS_NEW,
                    avatar = "",
                    title = stringProvider.getMenuItemWhatsNewString(),
                    icon = drawableProvider.getMenuItemWhatsNewDrawable(),
                    showIndicator = whatsNewModel?.hasWhatsNew ?: false,
                    url = whatsNewModel?.url.orEmpty(),
                    dividerVisible = true
                )
            )
        }

        if (isIntercomEnabled) {
            data.add(
                UserMenuItem(
                    type = UserMenuItem.Type.OPTION,
                    id = UserMenuItem.Id.ACTION_HELP_SUPPORT,
                    avatar = "",
                    title = stringProvider.getMenuItemHelpSupportString(),
                    icon = drawableProvider.getMenuItemHelpSupportDrawable(),
                    dividerVisible = true
                )
            )
        }
        data.add(getSwitchAccountMenuItem())
        data.add(
            UserMenuItem(
                type = UserMenuItem.Type.OPTION,
                id = UserMenuItem.Id.ACTION_LOGOUT,
                avatar = "",
                title = stringProvider.getMenuItemLogoutString(),
                icon = drawableProvider.getMenuItemLogoutDrawable()
            )
        )
        return Single.just(data)
    }

    /**
     * With more than one institute, returns up to three institute rows followed by a show-more
     * row; otherwise returns an empty list. Example: five institutes give three rows plus
     * show-more, four in all, and two institutes give two plus show-more. Each institute row
     * carries the institute as its tag and shows the check mark only when its id equals
     * selectedInstituteId.
     */
    private fun getInstitutesMenuItems(user: User, selectedInstituteId: String): List<UserMenuItem> {
        val institutes = user.institutions.takeIf { it.size > 1 }
        return institutes?.take(3)?.map { institute ->

            UserMenuItem(
                type = UserMenuItem.Type.INSTITUTE,
                id = UserMenuItem.Id.ACTION_INSTITUTE,
                title = institute.name,
                avatar = institute.avatar,
                tag = institute,
                icon = 0,
                okVisible = institute.id == selectedInstituteId
            )
        }?.plus(
            UserMenuItem(
                type = UserMenuItem.Type.INSTITUTE_SHOW_MORE,
                id = UserMenuItem.Id.ACTION_INSTITUTE_SHOW_MORE,
                title = stringProvider.getMenuItemInstituteShowMoreString(),
                avatar = "",
                icon = 0,
                dividerVisible = true
            )
        ) ?: emptyList()
    }
}
