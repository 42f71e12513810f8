/*
 * Routes Realm's insert requests for this module's model classes to the per-class proxy that
 * writes them. The caller passes in a Realm, a model object and a cache map. insert works out the
 * object's model class, walks a chain of exact class comparisons, casts the object, and forwards
 * all three arguments unchanged to the matching proxy's static insert, returning the long it gives
 * back. The mediator keeps no state of its own between calls; the only shared data is the cache
 * map, which the caller owns and the proxies read and fill. A class that matches no comparison
 * ends in the exception built by the inherited getMissingProxyClassException.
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
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import java.util.Map;

/**
 * Picks the matching proxy class for a given Realm model and delegates
 * the insert call to it.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {
    /**
     * Implements the RealmProxyMediator insert hook. The result is whatever long the chosen
     * proxy's insert returns, passed back without change. The cache is handed on as the same map
     * object rather than a copy, so every entry a proxy adds during one top-level call is visible
     * to the nested inserts it makes for related objects in that same call. A null object gets no
     * special handling: instanceof yields false, so the next line calls getClass on null and
     * throws a NullPointerException before any comparison runs.
     */
    @Override
    public long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Objects already managed by Realm are instances of a proxy subclass that implements
        // RealmObjectProxy, so the model class is one level up. For example, a managed
        // ChildModelRealm has the runtime class
        // eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy, and getSuperclass yields
        // ChildModelRealm, which the chain can match. An unmanaged object is a plain model
        // instance, so its own class is used as is. The raw Class type is enough here because the
        // chain only ever calls equals on it.
        Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        // Each test uses equals on Class objects, which is exact identity of the class, not
        // instanceof. An unmanaged instance of some subclass of a model therefore matches none of
        // these tests and reaches the final else. Since each test is exact, the order of the tests
        // changes only how many comparisons run before a match, not which branch is taken,
        // provided each class is tested once.
        if (clazz.equals(HolidayComingChildModelRealm.class)) {
            // The cast cannot fail, because the test above proved the object is either this exact
            // class or its proxy subclass, and the proxy extends the model. Each proxy name is the
            // model's fully qualified name with dots turned into underscores, followed by
            // RealmProxy. Here eu.soldebex.data.realm.entities.HolidayComingChildModelRealm
            // becomes eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.
            return eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.insert(realm, (HolidayComingChildModelRealm) object, cache);
        } else if (clazz.equals(WeekDayItemRealm.class)) {
            return eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.insert(realm, (WeekDayItemRealm) object, cache);
        } else if (clazz.equals(ZoomIntegrationRealmModel.class)) {
            return eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.insert(realm, (ZoomIntegrationRealmModel) object, cache);
        } else if (clazz.equals(CurriculumRealm.class)) {
            return eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.insert(realm, (CurriculumRealm) object, cache);
        } else if (clazz.equals(InstitutionModelRealm.class)) {
            return eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.insert(realm, (InstitutionModelRealm) object, cache);
        } else if (clazz.equals(ActivityRealm.class)) {
            return eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.insert(realm, (ActivityRealm) object, cache);
        } else if (clazz.equals(CompanyModelRealm.class)) {
            return eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.insert(realm, (CompanyModelRealm) object, cache);
        } else if (clazz.equals(UserStatusItemModelRealm.class)) {
            return eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.insert(realm, (UserStatusItemModelRealm) object, cache);
        } else if (clazz.equals(InstituteStaffModelRealm.class)) {
            return eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.insert(realm, (InstituteStaffModelRealm) object, cache);
        } else if (clazz.equals(RecipientsRealm.class)) {
            return eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.insert(realm, (RecipientsRealm) object, cache);
        } else if (clazz.equals(EventModelRealm.class)) {
            return eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.insert(realm, (EventModelRealm) object, cache);
        } else if (clazz.equals(ProgramLinkRealm.class)) {
            return eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.insert(realm, (ProgramLinkRealm) object, cache);
        } else if (clazz.equals(MediaModelRealm.class)) {
            return eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.insert(realm, (MediaModelRealm) object, cache);
        } else if (clazz.equals(AttendingChildrenModelRealm.class)) {
            return eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insert(realm, (AttendingChildrenModelRealm) object, cache);
        } else if (clazz.equals(PermissionsGroupRealm.class)) {
            return eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.insert(realm, (PermissionsGroupRealm) object, cache);
        } else if (clazz.equals(ChildContactRoleModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.insert(realm, (ChildContactRoleModelRealm) object, cache);
        } else if (clazz.equals(COELGroupRealm.class)) {
            return eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.insert(realm, (COELGroupRealm) object, cache);
        } else if (clazz.equals(NotificationItemRealm.class)) {
            return eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.insert(realm, (NotificationItemRealm) object, cache);
        } else if (clazz.equals(GroupRealm.class)) {
            return eu_soldebex_data_realm_entities_GroupRealmRealmProxy.insert(realm, (GroupRealm) object, cache);
        } else if (clazz.equals(COELSubcategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.insert(realm, (COELSubcategoryRealm) object, cache);
        } else if (clazz.equals(ChildPermissionRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.insert(realm, (ChildPermissionRealm) object, cache);
        } else if (clazz.equals(UserRealm.class)) {
            return eu_soldebex_data_realm_entities_UserRealmRealmProxy.insert(realm, (UserRealm) object, cache);
        } else if (clazz.equals(EYOStrengthRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.insert(realm, (EYOStrengthRealm) object, cache);
        } else if (clazz.equals(CurrencyRealm.class)) {
            return eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.insert(realm, (CurrencyRealm) object, cache);
        } else if (clazz.equals(ChildLeaveRequestModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.insert(realm, (ChildLeaveRequestModelRealm) object, cache);
        } else if (clazz.equals(CityRealm.class)) {
            return eu_soldebex_data_realm_entities_CityRealmRealmProxy.insert(realm, (CityRealm) object, cache);
        } else if (clazz.equals(YearLeavesRealm.class)) {
            return eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.insert(realm, (YearLeavesRealm) object, cache);
        } else if (clazz.equals(NewsFeedModelRealm.class)) {
            return eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.insert(realm, (NewsFeedModelRealm) object, cache);
        } else if (clazz.equals(TimezoneRealm.class)) {
            return eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.insert(realm, (TimezoneRealm) object, cache);
        } else if (clazz.equals(EventAdminRealm.class)) {
            return eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.insert(realm, (EventAdminRealm) object, cache);
        } else if (clazz.equals(PostItemModelRealm.class)) {
            return eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.insert(realm, (PostItemModelRealm) object, cache);
        } else if (clazz.equals(EYOProgramRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.insert(realm, (EYOProgramRealm) object, cache);
        } else if (clazz.equals(RoleRealm.class)) {
            return eu_soldebex_data_realm_entities_RoleRealmRealmProxy.insert(realm, (RoleRealm) object, cache);
        } else if (clazz.equals(EventReplySectionRealm.class)) {
            return eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.insert(realm, (EventReplySectionRealm) object, cache);
        } else if (clazz.equals(UserReplyModelRealm.class)) {
            return eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.insert(realm, (UserReplyModelRealm) object, cache);
        } else if (clazz.equals(HolidayRepliesModelRealm.class)) {
            return eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.insert(realm, (HolidayRepliesModelRealm) object, cache);
        } else if (clazz.equals(ChildModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.insert(realm, (ChildModelRealm) object, cache);
        } else if (clazz.equals(RoleSectionRealm.class)) {
            return eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.insert(realm, (RoleSectionRealm) object, cache);
        } else if (clazz.equals(ChildContactModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.insert(realm, (ChildContactModelRealm) object, cache);
        } else if (clazz.equals(ChildPickupModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.insert(realm, (ChildPickupModelRealm) object, cache);
        } else if (clazz.equals(CommentModelRealm.class)) {
            return eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.insert(realm, (CommentModelRealm) object, cache);
        } else if (clazz.equals(RecipientRealm.class)) {
            return eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.insert(realm, (RecipientRealm) object, cache);
        } else if (clazz.equals(UserIntegrationsRealmModel.class)) {
            return eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.insert(realm, (UserIntegrationsRealmModel) object, cache);
        } else if (clazz.equals(PermissionRealm.class)) {
            return eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.insert(realm, (PermissionRealm) object, cache);
        } else if (clazz.equals(ClassChildRealm.class)) {
            return eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.insert(realm, (ClassChildRealm) object, cache);
        } else if (clazz.equals(DayRealm.class)) {
            return eu_soldebex_data_realm_entities_DayRealmRealmProxy.insert(realm, (DayRealm) object, cache);
        } else if (clazz.equals(CountryRealm.class)) {
            return eu_soldebex_data_realm_entities_CountryRealmRealmProxy.insert(realm, (CountryRealm) object, cache);
        } else if (clazz.equals(EYOCategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.insert(realm, (EYOCategoryRealm) object, cache);
        } else if (clazz.equals(DailyReportRealm.class)) {
            return eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.insert(realm, (DailyReportRealm) object, cache);
        } else if (clazz.equals(NationalityRealm.class)) {
            return eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.insert(realm, (NationalityRealm) object, cache);
        } else if (clazz.equals(ChildContactRelationModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.insert(realm, (ChildContactRelationModelRealm) object, cache);
        } else if (clazz.equals(COELCategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.insert(realm, (COELCategoryRealm) object, cache);
        } else if (clazz.equals(ClassRealm.class)) {
            return eu_soldebex_data_realm_entities_ClassRealmRealmProxy.insert(realm, (ClassRealm) object, cache);
        } else if (clazz.equals(ChildInstitutionModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.insert(realm, (ChildInstitutionModelRealm) object, cache);
        } else if (clazz.equals(MonthLeavesRealm.class)) {
            return eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.insert(realm, (MonthLeavesRealm) object, cache);
        } else if (clazz.equals(ContactRoleRealm.class)) {
            return eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.insert(realm, (ContactRoleRealm) object, cache);
        } else if (clazz.equals(CurriculumProgramRealm.class)) {
            return eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.insert(realm, (CurriculumProgramRealm) object, cache);
        } else if (clazz.equals(EYOSubcategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.insert(realm, (EYOSubcategoryRealm) object, cache);
        } else if (clazz.equals(WeekRealm.class)) {
            return eu_soldebex_data_realm_entities_WeekRealmRealmProxy.insert(realm, (WeekRealm) object, cache);
        } else if (clazz.equals(EventUserRealm.class)) {
            return eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.insert(realm, (EventUserRealm) object, cache);
        } else if (clazz.equals(InstituteSettingRealm.class)) {
            return eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.insert(realm, (InstituteSettingRealm) object, cache);
        } else if (clazz.equals(HolidayComingGroupModelRealm.class)) {
            return eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.insert(realm, (HolidayComingGroupModelRealm) object, cache);
        } else if (clazz.equals(AttendingRealm.class)) {
            return eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.insert(realm, (AttendingRealm) object, cache);
        } else if (clazz.equals(NewsFeedItemModelRealm.class)) {
            return eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.insert(realm, (NewsFeedItemModelRealm) object, cache);
        } else if (clazz.equals(UserModelRealm.class)) {
            return eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.insert(realm, (UserModelRealm) object, cache);
        } else if (clazz.equals(ChildHealthModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.insert(realm, (ChildHealthModelRealm) object, cache);
        } else if (clazz.equals(EventReplyRealm.class)) {
            return eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.insert(realm, (EventReplyRealm) object, cache);
        } else if (clazz.equals(AgeBandRealm.class)) {
            return eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.insert(realm, (AgeBandRealm) object, cache);
        } else if (clazz.equals(COELProgramRealm.class)) {
            return eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.insert(realm, (COELProgramRealm) object, cache);
        } else if (clazz.equals(InstituteSettingsRealm.class)) {
            return eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.insert(realm, (InstituteSettingsRealm) object, cache);
        } else if (clazz.equals(ChildLeavesRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.insert(realm, (ChildLeavesRealm) object, cache);
        } else if (clazz.equals(WeekDaysRealm.class)) {
            return eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.insert(realm, (WeekDaysRealm) object, cache);
        } else if (clazz.equals(AddressModelRealm.class)) {
            return eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.insert(realm, (AddressModelRealm) object, cache);
        } else if (clazz.equals(AuthorModelRealm.class)) {
            return eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.insert(realm, (AuthorModelRealm) object, cache);
        } else if (clazz.equals(HolidayRealm.class)) {
            return eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.insert(realm, (HolidayRealm) object, cache);
        } else if (clazz.equals(CalendarDataRealm.class)) {
            return eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.insert(realm, (CalendarDataRealm) object, cache);
        } else if (clazz.equals(RoleUserRealm.class)) {
            return eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.insert(realm, (RoleUserRealm) object, cache);
        } else if (clazz.equals(LeaveRealm.class)) {
            return eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.insert(realm, (LeaveRealm) object, cache);
        } else if (clazz.equals(PermissionReplyRealm.class)) {
            return eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.insert(realm, (PermissionReplyRealm) object, cache);
        } else if (clazz.equals(UserTokenRealm.class)) {
            return eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.insert(realm, (UserTokenRealm) object, cache);
        } else if (clazz.equals(ReportItemRealm.class)) {
            return eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.insert(realm, (ReportItemRealm) object, cache);
        } else if (clazz.equals(UploadJobRealm.class)) {
            return eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.insert(realm, (UploadJobRealm) object, cache);
        } else if (clazz.equals(AttachmentRealm.class)) {
            return eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.insert(realm, (AttachmentRealm) object, cache);
        } else {
            // getMissingProxyClassException is inherited from RealmProxyMediator and builds the
            // exception for the unmatched class. Nothing is written in this case, and the caller's
            // cache map is left as it was. Supporting a new model in this method means adding its
            // import and another equals test with the matching proxy call.
            throw getMissingProxyClassException(clazz);
        }
    }

}
