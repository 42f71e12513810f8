/*
 * Turns a JSON stream into a Realm model object by picking the generated proxy class that matches
 * the requested model class. The single method first runs the base mediator's class check. It then
 * compares the given class for exact equality against each supported entity class in turn. On the
 * first match it hands the same Realm and JsonReader to that proxy's static createUsingJsonStream
 * and returns the result, cast to the requested type. No state is kept between calls, so calls do
 * not depend on each other's order; the realm and reader are passed through untouched. A class
 * that matches no branch ends in the exception built by the base mediator.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmProxyMediator;

/**
 * The module annotation sits on the mediator class itself. The class is package-private, so only
 * code in io.realm can name it and reach the dispatch below.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {

    /**
     * Overrides the base mediator's JSON entry point. The generic E ties the return type to clazz,
     * so a caller passing CityRealm.class gets a CityRealm back without casting. The "cast"
     * suppression covers the (E) casts in each branch, which are redundant because Class.cast
     * already returns E. An IOException thrown by a proxy while it reads is not caught here and
     * reaches the caller unchanged.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader) throws java.io.IOException {
        // The base class check runs before any comparison, so every branch below can assume clazz
        // passed it. A null clazz would in any case fail at the first clazz.equals call with a
        // NullPointerException, before any proxy is reached.
        checkClass(clazz);

        // Matching uses Class.equals, an exact test rather than isAssignableFrom. A subclass of a
        // listed entity therefore matches no branch and falls through to the exception at the end.
        // Each class appears in only one branch, so branch order changes only how many comparisons
        // run, not which proxy is chosen.
        if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingChildModelRealm.class)) {
            // clazz.cast checks at run time that the proxy's result is an instance of the
            // requested class and throws ClassCastException if it is not. No token is read here,
            // so the proxy starts from whatever position the caller left the reader in.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDayItemRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.InstitutionModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ActivityRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CompanyModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserStatusItemModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteStaffModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientsRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EventModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ProgramLinkRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.MediaModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingChildrenModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionsGroupRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRoleModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.COELGroupRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.NotificationItemRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.GroupRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_GroupRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.COELSubcategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPermissionRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOStrengthRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CurrencyRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CityRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CityRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.YearLeavesRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.TimezoneRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EventAdminRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.PostItemModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOProgramRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RoleRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplySectionRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserReplyModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRepliesModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleSectionRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPickupModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CommentModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserIntegrationsRealmModel.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassChildRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.DayRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_DayRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CountryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CountryRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOCategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.DailyReportRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.NationalityRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRelationModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.COELCategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ClassRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildInstitutionModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.MonthLeavesRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ContactRoleRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumProgramRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOSubcategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_WeekRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EventUserRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedItemModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildHealthModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplyRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.AgeBandRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.COELProgramRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingsRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeavesRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDaysRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.AddressModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.AuthorModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CalendarDataRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleUserRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.LeaveRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionReplyRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserTokenRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ReportItemRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.jobs.models.UploadJobRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(eu.soldebex.data.jobs.models.AttachmentRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // getMissingProxyClassException only builds the exception, and the throw here is what
            // ends the call. Nothing is returned, and no proxy reads from the reader on this path.
            throw getMissingProxyClassException(clazz);
        }
    }

}
