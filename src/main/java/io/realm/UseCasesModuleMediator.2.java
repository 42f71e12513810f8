/*
 * Maps each model class of the app's Realm schema to the column metadata built by that model's
 * generated proxy. The one method, createColumnInfo, hands its argument to the inherited
 * checkClass, then walks a chain of exact class comparisons. It passes the caller's OsSchemaInfo
 * untouched to the static createColumnInfo of the first proxy whose model matches. No field or
 * shared state exists, so the result depends only on the two arguments, and calls need no
 * particular order. A class with no branch ends in the exception the base class supplies.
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
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmProxyMediator;

@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {

    /**
     * The returned ColumnInfo comes straight from the matched proxy's factory. This method neither
     * wraps it nor stores it, so each call reaches the factory again. schemaInfo is not read here,
     * only forwarded, so which columns exist is decided inside the proxy and not in this chain.
     * Only adding, removing, renaming or moving a model changes which branches this chain needs.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs before the first comparison, so a bad argument is judged by the base class's rule
        // instead of falling through the chain. Without it, a null clazz would still stop, but
        // only as a NullPointerException from the clazz.equals call in the first test below.
        checkClass(clazz);

        // Class.equals is identity, so matching is exact: a subclass of a model, or a proxy class
        // itself, is not caught by the model's branch and drops to the final else unless
        // checkClass has already rejected it. Each model appears once, so branch order never
        // changes the result, only the number of tests made. For example,
        // HolidayComingChildModelRealm matches on the first test, while AttachmentRealm fails 82
        // comparisons before matching on the 83rd.
        if (clazz.equals(HolidayComingChildModelRealm.class)) {
            // Proxy names take the model's full package, replace every dot with an underscore, and
            // append RealmProxy to the simple class name. For example,
            // eu.soldebex.data.realm.entities.HolidayComingChildModelRealm becomes
            // eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy. A model that
            // moves package or is renamed needs this name changed to match.
            return eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WeekDayItemRealm.class)) {
            // WeekDayItemRealm and WeekDaysRealm, matched much further down, are two models with
            // two proxies. Because each comparison is exact, one is never served by the other's
            // proxy, even though their names differ only in the ending.
            return eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ZoomIntegrationRealmModel.class)) {
            // ZoomIntegrationRealmModel ends in RealmModel rather than Realm, and the naming rule
            // above still just appends RealmProxy, giving ZoomIntegrationRealmModelRealmProxy.
            // UserIntegrationsRealmModel, further down, follows the same pattern.
            return eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CurriculumRealm.class)) {
            return eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(InstitutionModelRealm.class)) {
            return eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ActivityRealm.class)) {
            return eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CompanyModelRealm.class)) {
            return eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserStatusItemModelRealm.class)) {
            return eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(InstituteStaffModelRealm.class)) {
            return eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RecipientsRealm.class)) {
            // RecipientsRealm and RecipientRealm, a few dozen branches down, differ by one letter.
            // Each has its own branch and proxy, so when copying a branch between them, change the
            // compared class and the proxy name together, or one model is handed the other model's
            // columns.
            return eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventModelRealm.class)) {
            return eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ProgramLinkRealm.class)) {
            return eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MediaModelRealm.class)) {
            return eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AttendingChildrenModelRealm.class)) {
            return eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PermissionsGroupRealm.class)) {
            // Four permission models have scattered branches: PermissionsGroupRealm here, then
            // ChildPermissionRealm, PermissionRealm and PermissionReplyRealm later. Each has its
            // own proxy, so a change to one model's proxy name touches only that model's branch.
            return eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChildContactRoleModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(COELGroupRealm.class)) {
            return eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(NotificationItemRealm.class)) {
            return eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(GroupRealm.class)) {
            return eu_soldebex_data_realm_entities_GroupRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(COELSubcategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChildPermissionRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserRealm.class)) {
            // UserRealm is a different class from UserModelRealm, UserReplyModelRealm,
            // UserTokenRealm, UserStatusItemModelRealm and UserIntegrationsRealmModel, all matched
            // elsewhere in the chain. A UserModelRealm passed in skips this branch and matches
            // only at its own.
            return eu_soldebex_data_realm_entities_UserRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EYOStrengthRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CurrencyRealm.class)) {
            return eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChildLeaveRequestModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CityRealm.class)) {
            return eu_soldebex_data_realm_entities_CityRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(YearLeavesRealm.class)) {
            return eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(NewsFeedModelRealm.class)) {
            return eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TimezoneRealm.class)) {
            return eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventAdminRealm.class)) {
            return eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PostItemModelRealm.class)) {
            return eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EYOProgramRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RoleRealm.class)) {
            return eu_soldebex_data_realm_entities_RoleRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventReplySectionRealm.class)) {
            return eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserReplyModelRealm.class)) {
            return eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(HolidayRepliesModelRealm.class)) {
            return eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChildModelRealm.class)) {
            // The chain is not grouped by name, so ChildModelRealm sits between unrelated models,
            // and the other models whose names start with Child each match at their own scattered
            // branch. A new model can be added at any position, since no two branches test the
            // same class.
            return eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RoleSectionRealm.class)) {
            return eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChildContactModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChildPickupModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CommentModelRealm.class)) {
            return eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RecipientRealm.class)) {
            return eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserIntegrationsRealmModel.class)) {
            return eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PermissionRealm.class)) {
            return eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ClassChildRealm.class)) {
            return eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DayRealm.class)) {
            return eu_soldebex_data_realm_entities_DayRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CountryRealm.class)) {
            return eu_soldebex_data_realm_entities_CountryRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EYOCategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DailyReportRealm.class)) {
            return eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(NationalityRealm.class)) {
            return eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChildContactRelationModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(COELCategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ClassRealm.class)) {
            // ClassRealm and ClassChildRealm, a few branches up, are separate classes. An exact
            // test on ClassRealm never matches ClassChildRealm, even though one name contains the
            // other.
            return eu_soldebex_data_realm_entities_ClassRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChildInstitutionModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MonthLeavesRealm.class)) {
            return eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ContactRoleRealm.class)) {
            return eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CurriculumProgramRealm.class)) {
            return eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EYOSubcategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WeekRealm.class)) {
            return eu_soldebex_data_realm_entities_WeekRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventUserRealm.class)) {
            return eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(InstituteSettingRealm.class)) {
            // InstituteSettingRealm and InstituteSettingsRealm, which is matched further down,
            // differ only by a final s. Keep the compared class and the proxy name in step on each
            // of the two branches.
            return eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(HolidayComingGroupModelRealm.class)) {
            return eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AttendingRealm.class)) {
            return eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(NewsFeedItemModelRealm.class)) {
            return eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserModelRealm.class)) {
            return eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChildHealthModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventReplyRealm.class)) {
            return eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AgeBandRealm.class)) {
            return eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(COELProgramRealm.class)) {
            // COELProgramRealm is the last of four COEL models, whose group, subcategory and
            // category branches come earlier. The four EYO models likewise match at separate
            // places in the chain, each through its own proxy.
            return eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(InstituteSettingsRealm.class)) {
            return eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ChildLeavesRealm.class)) {
            // Five leave-related models each have a branch: ChildLeaveRequestModelRealm,
            // YearLeavesRealm, MonthLeavesRealm, this ChildLeavesRealm and LeaveRealm below.
            // Plural and singular names are separate classes, so ChildLeavesRealm never matches
            // the branch for ChildLeaveRequestModelRealm or LeaveRealm.
            return eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WeekDaysRealm.class)) {
            return eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AddressModelRealm.class)) {
            return eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AuthorModelRealm.class)) {
            return eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(HolidayRealm.class)) {
            return eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CalendarDataRealm.class)) {
            return eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RoleUserRealm.class)) {
            return eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LeaveRealm.class)) {
            return eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PermissionReplyRealm.class)) {
            return eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserTokenRealm.class)) {
            // UserTokenRealm goes through the same path as every other model. Nothing in this
            // method treats one model differently, and the only outcome besides a proxy's
            // ColumnInfo is the exception at the end.
            return eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ReportItemRealm.class)) {
            return eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UploadJobRealm.class)) {
            // The two models from eu.soldebex.data.jobs.models follow the same naming rule as the
            // rest. Their proxy names start with eu_soldebex_data_jobs_models_ instead of the
            // entities package prefix. Example: eu.soldebex.data.jobs.models.UploadJobRealm becomes
            // eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.
            return eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AttachmentRealm.class)) {
            // AttachmentRealm is the last comparison, so it is reached only after all 82 earlier
            // tests fail. Moving its branch higher would change only how many comparisons run for
            // it, never which ColumnInfo comes back.
            return eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached for any class with no branch, including model subclasses and proxy classes,
            // unless checkClass has already rejected them. The result of
            // getMissingProxyClassException is thrown here, so the method has no path that returns
            // null. A new model therefore needs its import, a branch above this else and its proxy
            // class, or building column info for it fails at this line.
            throw getMissingProxyClassException(clazz);
        }
    }

}
