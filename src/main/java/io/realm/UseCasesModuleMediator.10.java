/*
 * Hands a request to build or refresh a stored model object from a JSONObject to the proxy class
 * for the requested model type. The single method compares the requested Class with each model
 * class in turn using equals. On a match it calls that proxy's static
 * createOrUpdateUsingJsonObject with the same realm, json and update arguments, and casts the
 * result back to the caller's type. A class that matches no branch ends in the exception built by
 * getMissingProxyClassException. The class holds no fields, so calls share no state here beyond
 * the Realm instance passed in.
 */
package io.realm;

import eu.soldebex.data.jobs.models.AttachmentRealm;
import eu.soldebex.data.jobs.models.UploadJobRealm;
import eu.soldebex.data.realm.entities.ActivityRealm;
import eu.soldebex.data.realm.entities.AddressModelRealm;
import eu.soldebex.data.realm.entities.AgeBandRealm;
import eu.soldebex.data.realm.entities.AttendingChildrenModelRealm;
import eu.soldebex.data.realm.entities.AttendingRealm;
import eu.soldebex.data.realm.entities.AuthorModelRealm;
import eu.soldebex.data.realm.entities.COELCategoryRealm;
import eu.soldebex.data.realm.entities.COELGroupRealm;
import eu.soldebex.data.realm.entities.COELProgramRealm;
import eu.soldebex.data.realm.entities.COELSubcategoryRealm;
import eu.soldebex.data.realm.entities.CalendarDataRealm;
import eu.soldebex.data.realm.entities.ChildContactModelRealm;
import eu.soldebex.data.realm.entities.ChildContactRelationModelRealm;
import eu.soldebex.data.realm.entities.ChildContactRoleModelRealm;
import eu.soldebex.data.realm.entities.ChildHealthModelRealm;
import eu.soldebex.data.realm.entities.ChildInstitutionModelRealm;
import eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm;
import eu.soldebex.data.realm.entities.ChildLeavesRealm;
import eu.soldebex.data.realm.entities.ChildModelRealm;
import eu.soldebex.data.realm.entities.ChildPermissionRealm;
import eu.soldebex.data.realm.entities.ChildPickupModelRealm;
import eu.soldebex.data.realm.entities.CityRealm;
import eu.soldebex.data.realm.entities.ClassChildRealm;
import eu.soldebex.data.realm.entities.ClassRealm;
import eu.soldebex.data.realm.entities.CommentModelRealm;
import eu.soldebex.data.realm.entities.CompanyModelRealm;
import eu.soldebex.data.realm.entities.ContactRoleRealm;
import eu.soldebex.data.realm.entities.CountryRealm;
import eu.soldebex.data.realm.entities.CurrencyRealm;
import eu.soldebex.data.realm.entities.CurriculumProgramRealm;
import eu.soldebex.data.realm.entities.CurriculumRealm;
import eu.soldebex.data.realm.entities.DailyReportRealm;
import eu.soldebex.data.realm.entities.DayRealm;
import eu.soldebex.data.realm.entities.EYOCategoryRealm;
import eu.soldebex.data.realm.entities.EYOProgramRealm;
import eu.soldebex.data.realm.entities.EYOStrengthRealm;
import eu.soldebex.data.realm.entities.EYOSubcategoryRealm;
import eu.soldebex.data.realm.entities.EventAdminRealm;
import eu.soldebex.data.realm.entities.EventModelRealm;
import eu.soldebex.data.realm.entities.EventReplyRealm;
import eu.soldebex.data.realm.entities.EventReplySectionRealm;
import eu.soldebex.data.realm.entities.EventUserRealm;
import eu.soldebex.data.realm.entities.GroupRealm;
import eu.soldebex.data.realm.entities.HolidayComingChildModelRealm;
import eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm;
import eu.soldebex.data.realm.entities.HolidayRealm;
import eu.soldebex.data.realm.entities.HolidayRepliesModelRealm;
import eu.soldebex.data.realm.entities.InstituteSettingRealm;
import eu.soldebex.data.realm.entities.InstituteSettingsRealm;
import eu.soldebex.data.realm.entities.InstituteStaffModelRealm;
import eu.soldebex.data.realm.entities.InstitutionModelRealm;
import eu.soldebex.data.realm.entities.LeaveRealm;
import eu.soldebex.data.realm.entities.MediaModelRealm;
import eu.soldebex.data.realm.entities.MonthLeavesRealm;
import eu.soldebex.data.realm.entities.NationalityRealm;
import eu.soldebex.data.realm.entities.NewsFeedItemModelRealm;
import eu.soldebex.data.realm.entities.NewsFeedModelRealm;
import eu.soldebex.data.realm.entities.NotificationItemRealm;
import eu.soldebex.data.realm.entities.PermissionRealm;
import eu.soldebex.data.realm.entities.PermissionReplyRealm;
import eu.soldebex.data.realm.entities.PermissionsGroupRealm;
import eu.soldebex.data.realm.entities.PostItemModelRealm;
import eu.soldebex.data.realm.entities.ProgramLinkRealm;
import eu.soldebex.data.realm.entities.RecipientRealm;
import eu.soldebex.data.realm.entities.RecipientsRealm;
import eu.soldebex.data.realm.entities.ReportItemRealm;
import eu.soldebex.data.realm.entities.RoleRealm;
import eu.soldebex.data.realm.entities.RoleSectionRealm;
import eu.soldebex.data.realm.entities.RoleUserRealm;
import eu.soldebex.data.realm.entities.TimezoneRealm;
import eu.soldebex.data.realm.entities.UserIntegrationsRealmModel;
import eu.soldebex.data.realm.entities.UserModelRealm;
import eu.soldebex.data.realm.entities.UserRealm;
import eu.soldebex.data.realm.entities.UserReplyModelRealm;
import eu.soldebex.data.realm.entities.UserStatusItemModelRealm;
import eu.soldebex.data.realm.entities.UserTokenRealm;
import eu.soldebex.data.realm.entities.WeekDayItemRealm;
import eu.soldebex.data.realm.entities.WeekDaysRealm;
import eu.soldebex.data.realm.entities.WeekRealm;
import eu.soldebex.data.realm.entities.YearLeavesRealm;
import eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmProxyMediator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation marks this mediator as a Realm module, and the class extends RealmProxyMediator,
 * whose checkClass and getMissingProxyClassException the method below uses. It has no access
 * modifier, so only types in the io.realm package can name it directly. The proxy classes it calls
 * are named without imports, so they sit in that same package.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {
    /**
     * Routes JSON-based create-or-update requests to the matching generated proxy for each
     * model class.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update) throws JSONException {
        // The base mediator's check runs first, before any equals call on clazz. Every branch
        // below calls clazz.equals, which would throw a NullPointerException on a null reference.
        checkClass(clazz);

        // For Class objects, equals is identity, so only the exact model class matches, and a
        // subclass of a model class matches none of the 83 branches. The branches exclude each
        // other, so their order changes only how many comparisons run, not which proxy is called.
        // LeaveRealm.class needs one comparison, CountryRealm.class needs 32, and
        // AttachmentRealm.class needs all 83.
        if (clazz.equals(LeaveRealm.class)) {
            // The proxy name is the model's full package path with dots turned into underscores,
            // then the simple class name and RealmProxy, so
            // eu.soldebex.data.realm.entities.LeaveRealm becomes
            // eu_soldebex_data_realm_entities_LeaveRealmRealmProxy. The realm, json and update
            // arguments pass through unchanged. clazz.cast only changes the static type to E; it
            // throws ClassCastException if the returned object is not an instance of clazz, and
            // lets a null result through as null.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RoleUserRealm.class)) {
            // Each return follows the same three steps as the LeaveRealm branch: call the proxy's
            // static method, cast with clazz, return. Any JSONException thrown inside a proxy is
            // not caught here and reaches the caller through the throws clause.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CalendarDataRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(HolidayRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AuthorModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AddressModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(WeekDaysRealm.class)) {
            // WeekDaysRealm, WeekRealm and WeekDayItemRealm have separate branches with separate
            // proxies. Their names differ by a few letters, so an edit to one of these branches
            // must keep the condition and the proxy on the same model.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChildLeavesRealm.class)) {
            // ChildLeavesRealm, MonthLeavesRealm and YearLeavesRealm end in Leaves, while
            // LeaveRealm and ChildLeaveRequestModelRealm use the singular, and each of the five
            // has its own branch. If a condition named one model while the call named another,
            // that proxy would run first, and only then would clazz.cast throw ClassCastException.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(InstituteSettingsRealm.class)) {
            // InstituteSettingsRealm and InstituteSettingRealm, further down, are distinct model
            // classes with distinct proxies. They differ only by the trailing s, so the two
            // branches must not be merged or swapped.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(COELProgramRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AgeBandRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventReplyRealm.class)) {
            // EventReplyRealm here and EventReplySectionRealm later are matched separately. Class
            // equality never treats one name as a prefix of another, so each needs its own branch.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChildHealthModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserModelRealm.class)) {
            // UserModelRealm and UserRealm are two separate models with two proxies. A JSON object
            // meant for one reaches the right proxy only if the caller passes that exact class.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NewsFeedItemModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AttendingRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(HolidayComingGroupModelRealm.class)) {
            // HolidayComingGroupModelRealm here and HolidayComingChildModelRealm near the end
            // differ only in Group versus Child, and each routes to its own proxy.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(InstituteSettingRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventUserRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(WeekRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_WeekRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EYOSubcategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CurriculumProgramRealm.class)) {
            // CurriculumProgramRealm is matched separately from CurriculumRealm further down. Both
            // branches are needed because the comparison is exact.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ContactRoleRealm.class)) {
            // ContactRoleRealm is a different model from ChildContactRoleModelRealm lower down,
            // and the two use different proxies.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MonthLeavesRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChildInstitutionModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ClassRealm.class)) {
            // ClassRealm and ClassChildRealm are matched by separate branches; the second comes
            // later in the chain and calls its own proxy.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ClassRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(COELCategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChildContactRelationModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NationalityRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DailyReportRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EYOCategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CountryRealm.class)) {
            // CountryRealm is the thirty-second comparison, so a call for it first fails
            // thirty-one equals checks; placement affects only this linear cost.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CountryRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DayRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_DayRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ClassChildRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PermissionRealm.class)) {
            // PermissionRealm, ChildPermissionRealm, PermissionsGroupRealm and
            // PermissionReplyRealm each have their own branch. None of them is matched through
            // another, because equals compares Class identity, not names.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserIntegrationsRealmModel.class)) {
            // UserIntegrationsRealmModel ends in RealmModel rather than Realm, and the proxy name
            // still appends RealmProxy to the whole simple name, giving
            // UserIntegrationsRealmModelRealmProxy. ZoomIntegrationRealmModel follows the same
            // rule.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RecipientRealm.class)) {
            // RecipientRealm and RecipientsRealm, much further down, differ by one letter and
            // route to different proxies.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CommentModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChildPickupModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChildContactModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RoleSectionRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChildModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(HolidayRepliesModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserReplyModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventReplySectionRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RoleRealm.class)) {
            // RoleRealm, RoleUserRealm near the top and RoleSectionRealm above each route to a
            // different proxy. A further role-related model would need a new branch, not a change
            // to one of these.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RoleRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EYOProgramRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PostItemModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventAdminRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TimezoneRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NewsFeedModelRealm.class)) {
            // NewsFeedModelRealm is separate from NewsFeedItemModelRealm near the top, and each
            // needs its own branch and proxy.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(YearLeavesRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CityRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CityRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChildLeaveRequestModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CurrencyRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EYOStrengthRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserRealm.class)) {
            // UserRealm sits fifty-seventh in the chain, so it is reached after fifty-six failed
            // comparisons, UserModelRealm among them.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChildPermissionRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(COELSubcategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_GroupRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NotificationItemRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(COELGroupRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ChildContactRoleModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PermissionsGroupRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AttendingChildrenModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MediaModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ProgramLinkRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RecipientsRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(InstituteStaffModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserStatusItemModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CompanyModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ActivityRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(InstitutionModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CurriculumRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(WeekDayItemRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ZoomIntegrationRealmModel.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(HolidayComingChildModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PermissionReplyRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserTokenRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ReportItemRealm.class)) {
            // ReportItemRealm is the last model from the entities package. Every branch up to here
            // calls a proxy whose name starts with eu_soldebex_data_realm_entities_.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UploadJobRealm.class)) {
            // The last two model classes live in the jobs.models package, so their proxy names
            // start with eu_soldebex_data_jobs_models_ instead of the entities prefix used above. A
            // proxy name follows the full package path of its model, so moving a model to another
            // package changes which proxy this branch must call.
            return (E) clazz.cast(eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AttachmentRealm.class)) {
            // AttachmentRealm is the final match, reached only after 82 failed comparisons. A
            // model class added to the module needs its own branch before the else below, or JSON
            // creation for it will always end in the exception.
            return (E) clazz.cast(eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // getMissingProxyClassException only builds the exception, so it must be thrown here,
            // and the method never returns null for an unmatched class. This covers a subclass of
            // a listed model as well as any class the branches above do not name.
            throw getMissingProxyClassException(clazz);
        }
    }
}
