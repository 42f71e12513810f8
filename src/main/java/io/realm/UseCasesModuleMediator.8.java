/*
 * Sends an insert-or-update request for one Realm model object to the static insertOrUpdate of the
 * generated proxy class for that object's model type, and returns whatever that proxy returns. The
 * incoming object may be a plain model instance or a RealmObjectProxy instance. Both are reduced
 * to the same model Class before matching, so the same branch handles them. The Class is then
 * compared against each of the 83 model classes in turn. The realm and the cache map are handed to
 * the proxy unchanged. A class with no branch ends in the exception built by the inherited
 * getMissingProxyClassException.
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

@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {

    /**
     * Routes the model to the insertOrUpdate of its matching proxy class; proxies are resolved to their model class first.
     */
    @Override
    public long insertOrUpdate(Realm realm, RealmModel realmObject, Map<RealmModel, Long> cache) {
        // A RealmObjectProxy instance is a subclass of its model, so its getSuperclass is the
        // model class, while a plain instance already has the model class. For example, a proxy of
        // CityRealm and a new CityRealm() both resolve to CityRealm.class and reach the same
        // branch. A non-proxy subclass of a listed model keeps its own class, matches nothing and
        // reaches the exception. A null realmObject throws NullPointerException from getClass
        // before any branch runs. The cast to Class<? extends RealmModel> is unchecked, but every
        // branch only compares the result with equals.
        Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((realmObject instanceof RealmObjectProxy) ? realmObject.getClass().getSuperclass() : realmObject.getClass());
        // The chain is searched from top to bottom with exact Class equality. Each class appears
        // in it once, so the order never changes which proxy is chosen, only how many comparisons
        // are made. HolidayComingChildModelRealm matches on the first test, while AttachmentRealm
        // needs all 83.
        if (clazz.equals(HolidayComingChildModelRealm.class)) {
            // The object cast cannot fail: clazz equals this model class and is either the
            // object's own class or its direct superclass. The realm and the caller's cache map
            // are passed on as the same references. Any entries the proxy records in the cache
            // therefore land in the caller's map.
            return eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.insertOrUpdate(realm, (HolidayComingChildModelRealm) realmObject, cache);
        } else if (clazz.equals(WeekDayItemRealm.class)) {
            // WeekDayItemRealm and WeekDaysRealm, tested further down, are separate Class objects.
            // Equality does not look at name prefixes, so each class always reaches only its own
            // proxy.
            return eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.insertOrUpdate(realm, (WeekDayItemRealm) realmObject, cache);
        } else if (clazz.equals(ZoomIntegrationRealmModel.class)) {
            // Each proxy class name is built from the model's package, with dots replaced by
            // underscores, followed by the simple class name and the suffix RealmProxy. For
            // example, eu.soldebex.data.realm.entities plus ZoomIntegrationRealmModel gives
            // eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy. The suffix is
            // appended even though the simple name already ends in RealmModel.
            return eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.insertOrUpdate(realm, (ZoomIntegrationRealmModel) realmObject, cache);
        } else if (clazz.equals(CurriculumRealm.class)) {
            return eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.insertOrUpdate(realm, (CurriculumRealm) realmObject, cache);
        } else if (clazz.equals(InstitutionModelRealm.class)) {
            return eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.insertOrUpdate(realm, (InstitutionModelRealm) realmObject, cache);
        } else if (clazz.equals(ActivityRealm.class)) {
            return eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.insertOrUpdate(realm, (ActivityRealm) realmObject, cache);
        } else if (clazz.equals(CompanyModelRealm.class)) {
            return eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.insertOrUpdate(realm, (CompanyModelRealm) realmObject, cache);
        } else if (clazz.equals(UserStatusItemModelRealm.class)) {
            return eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.insertOrUpdate(realm, (UserStatusItemModelRealm) realmObject, cache);
        } else if (clazz.equals(InstituteStaffModelRealm.class)) {
            return eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.insertOrUpdate(realm, (InstituteStaffModelRealm) realmObject, cache);
        } else if (clazz.equals(RecipientsRealm.class)) {
            // RecipientsRealm and RecipientRealm differ by one letter but are matched by Class
            // identity. Putting the plural first cannot capture singular instances, which fall
            // through to their own branch below.
            return eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.insertOrUpdate(realm, (RecipientsRealm) realmObject, cache);
        } else if (clazz.equals(EventModelRealm.class)) {
            return eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.insertOrUpdate(realm, (EventModelRealm) realmObject, cache);
        } else if (clazz.equals(ProgramLinkRealm.class)) {
            return eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.insertOrUpdate(realm, (ProgramLinkRealm) realmObject, cache);
        } else if (clazz.equals(MediaModelRealm.class)) {
            return eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.insertOrUpdate(realm, (MediaModelRealm) realmObject, cache);
        } else if (clazz.equals(AttendingChildrenModelRealm.class)) {
            return eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insertOrUpdate(realm, (AttendingChildrenModelRealm) realmObject, cache);
        } else if (clazz.equals(PermissionsGroupRealm.class)) {
            return eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.insertOrUpdate(realm, (PermissionsGroupRealm) realmObject, cache);
        } else if (clazz.equals(ChildContactRoleModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.insertOrUpdate(realm, (ChildContactRoleModelRealm) realmObject, cache);
        } else if (clazz.equals(COELGroupRealm.class)) {
            return eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.insertOrUpdate(realm, (COELGroupRealm) realmObject, cache);
        } else if (clazz.equals(NotificationItemRealm.class)) {
            return eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.insertOrUpdate(realm, (NotificationItemRealm) realmObject, cache);
        } else if (clazz.equals(GroupRealm.class)) {
            // The comparison is against the application model GroupRealm. It is unrelated to
            // COELGroupRealm and PermissionsGroupRealm, each of which has its own branch elsewhere
            // in this chain.
            return eu_soldebex_data_realm_entities_GroupRealmRealmProxy.insertOrUpdate(realm, (GroupRealm) realmObject, cache);
        } else if (clazz.equals(COELSubcategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.insertOrUpdate(realm, (COELSubcategoryRealm) realmObject, cache);
        } else if (clazz.equals(ChildPermissionRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.insertOrUpdate(realm, (ChildPermissionRealm) realmObject, cache);
        } else if (clazz.equals(UserRealm.class)) {
            // UserRealm is matched independently of UserModelRealm, tested much later. An instance
            // of either never reaches the other's proxy, because equals on Class does not consider
            // shared name parts.
            return eu_soldebex_data_realm_entities_UserRealmRealmProxy.insertOrUpdate(realm, (UserRealm) realmObject, cache);
        } else if (clazz.equals(EYOStrengthRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.insertOrUpdate(realm, (EYOStrengthRealm) realmObject, cache);
        } else if (clazz.equals(CurrencyRealm.class)) {
            return eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.insertOrUpdate(realm, (CurrencyRealm) realmObject, cache);
        } else if (clazz.equals(ChildLeaveRequestModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.insertOrUpdate(realm, (ChildLeaveRequestModelRealm) realmObject, cache);
        } else if (clazz.equals(CityRealm.class)) {
            return eu_soldebex_data_realm_entities_CityRealmRealmProxy.insertOrUpdate(realm, (CityRealm) realmObject, cache);
        } else if (clazz.equals(YearLeavesRealm.class)) {
            // YearLeavesRealm, MonthLeavesRealm, ChildLeavesRealm and LeaveRealm are four distinct
            // entries spread through the chain. Each forwards only objects of exactly its own
            // class.
            return eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.insertOrUpdate(realm, (YearLeavesRealm) realmObject, cache);
        } else if (clazz.equals(NewsFeedModelRealm.class)) {
            // NewsFeedModelRealm here and NewsFeedItemModelRealm later are separate classes. Each
            // has its own proxy, and this branch never handles feed item instances.
            return eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.insertOrUpdate(realm, (NewsFeedModelRealm) realmObject, cache);
        } else if (clazz.equals(TimezoneRealm.class)) {
            return eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.insertOrUpdate(realm, (TimezoneRealm) realmObject, cache);
        } else if (clazz.equals(EventAdminRealm.class)) {
            return eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.insertOrUpdate(realm, (EventAdminRealm) realmObject, cache);
        } else if (clazz.equals(PostItemModelRealm.class)) {
            return eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.insertOrUpdate(realm, (PostItemModelRealm) realmObject, cache);
        } else if (clazz.equals(EYOProgramRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.insertOrUpdate(realm, (EYOProgramRealm) realmObject, cache);
        } else if (clazz.equals(RoleRealm.class)) {
            return eu_soldebex_data_realm_entities_RoleRealmRealmProxy.insertOrUpdate(realm, (RoleRealm) realmObject, cache);
        } else if (clazz.equals(EventReplySectionRealm.class)) {
            // EventReplySectionRealm is tested before EventReplyRealm. Because matching is exact
            // rather than by name or hierarchy, this earlier position does not capture
            // EventReplyRealm objects.
            return eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.insertOrUpdate(realm, (EventReplySectionRealm) realmObject, cache);
        } else if (clazz.equals(UserReplyModelRealm.class)) {
            return eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.insertOrUpdate(realm, (UserReplyModelRealm) realmObject, cache);
        } else if (clazz.equals(HolidayRepliesModelRealm.class)) {
            return eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.insertOrUpdate(realm, (HolidayRepliesModelRealm) realmObject, cache);
        } else if (clazz.equals(ChildModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.insertOrUpdate(realm, (ChildModelRealm) realmObject, cache);
        } else if (clazz.equals(RoleSectionRealm.class)) {
            return eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.insertOrUpdate(realm, (RoleSectionRealm) realmObject, cache);
        } else if (clazz.equals(ChildContactModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.insertOrUpdate(realm, (ChildContactModelRealm) realmObject, cache);
        } else if (clazz.equals(ChildPickupModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.insertOrUpdate(realm, (ChildPickupModelRealm) realmObject, cache);
        } else if (clazz.equals(CommentModelRealm.class)) {
            return eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.insertOrUpdate(realm, (CommentModelRealm) realmObject, cache);
        } else if (clazz.equals(RecipientRealm.class)) {
            return eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.insertOrUpdate(realm, (RecipientRealm) realmObject, cache);
        } else if (clazz.equals(UserIntegrationsRealmModel.class)) {
            // The proxy name again follows the package-plus-simple-name-plus-RealmProxy rule. A
            // model whose name ends in RealmModel instead of Realm still gets the suffix, as with
            // ZoomIntegrationRealmModel.
            return eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.insertOrUpdate(realm, (UserIntegrationsRealmModel) realmObject, cache);
        } else if (clazz.equals(PermissionRealm.class)) {
            return eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.insertOrUpdate(realm, (PermissionRealm) realmObject, cache);
        } else if (clazz.equals(ClassChildRealm.class)) {
            return eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.insertOrUpdate(realm, (ClassChildRealm) realmObject, cache);
        } else if (clazz.equals(DayRealm.class)) {
            return eu_soldebex_data_realm_entities_DayRealmRealmProxy.insertOrUpdate(realm, (DayRealm) realmObject, cache);
        } else if (clazz.equals(CountryRealm.class)) {
            return eu_soldebex_data_realm_entities_CountryRealmRealmProxy.insertOrUpdate(realm, (CountryRealm) realmObject, cache);
        } else if (clazz.equals(EYOCategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.insertOrUpdate(realm, (EYOCategoryRealm) realmObject, cache);
        } else if (clazz.equals(DailyReportRealm.class)) {
            // DailyReportRealm and ReportItemRealm, near the end of the chain, are matched
            // separately. Each goes to the proxy that carries its own full package-qualified name.
            return eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.insertOrUpdate(realm, (DailyReportRealm) realmObject, cache);
        } else if (clazz.equals(NationalityRealm.class)) {
            return eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.insertOrUpdate(realm, (NationalityRealm) realmObject, cache);
        } else if (clazz.equals(ChildContactRelationModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.insertOrUpdate(realm, (ChildContactRelationModelRealm) realmObject, cache);
        } else if (clazz.equals(COELCategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.insertOrUpdate(realm, (COELCategoryRealm) realmObject, cache);
        } else if (clazz.equals(ClassRealm.class)) {
            // ClassRealm.class is the application model, not java.lang.Class. The test compares
            // the resolved model class with it like any other entry.
            return eu_soldebex_data_realm_entities_ClassRealmRealmProxy.insertOrUpdate(realm, (ClassRealm) realmObject, cache);
        } else if (clazz.equals(ChildInstitutionModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.insertOrUpdate(realm, (ChildInstitutionModelRealm) realmObject, cache);
        } else if (clazz.equals(MonthLeavesRealm.class)) {
            return eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.insertOrUpdate(realm, (MonthLeavesRealm) realmObject, cache);
        } else if (clazz.equals(ContactRoleRealm.class)) {
            return eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.insertOrUpdate(realm, (ContactRoleRealm) realmObject, cache);
        } else if (clazz.equals(CurriculumProgramRealm.class)) {
            return eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.insertOrUpdate(realm, (CurriculumProgramRealm) realmObject, cache);
        } else if (clazz.equals(EYOSubcategoryRealm.class)) {
            return eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.insertOrUpdate(realm, (EYOSubcategoryRealm) realmObject, cache);
        } else if (clazz.equals(WeekRealm.class)) {
            return eu_soldebex_data_realm_entities_WeekRealmRealmProxy.insertOrUpdate(realm, (WeekRealm) realmObject, cache);
        } else if (clazz.equals(EventUserRealm.class)) {
            return eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.insertOrUpdate(realm, (EventUserRealm) realmObject, cache);
        } else if (clazz.equals(InstituteSettingRealm.class)) {
            // InstituteSettingRealm, singular, is tested before InstituteSettingsRealm, plural.
            // Exact Class equality keeps each name bound to its own proxy, whatever their relative
            // order.
            return eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.insertOrUpdate(realm, (InstituteSettingRealm) realmObject, cache);
        } else if (clazz.equals(HolidayComingGroupModelRealm.class)) {
            return eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.insertOrUpdate(realm, (HolidayComingGroupModelRealm) realmObject, cache);
        } else if (clazz.equals(AttendingRealm.class)) {
            return eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.insertOrUpdate(realm, (AttendingRealm) realmObject, cache);
        } else if (clazz.equals(NewsFeedItemModelRealm.class)) {
            return eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.insertOrUpdate(realm, (NewsFeedItemModelRealm) realmObject, cache);
        } else if (clazz.equals(UserModelRealm.class)) {
            return eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.insertOrUpdate(realm, (UserModelRealm) realmObject, cache);
        } else if (clazz.equals(ChildHealthModelRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.insertOrUpdate(realm, (ChildHealthModelRealm) realmObject, cache);
        } else if (clazz.equals(EventReplyRealm.class)) {
            return eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.insertOrUpdate(realm, (EventReplyRealm) realmObject, cache);
        } else if (clazz.equals(AgeBandRealm.class)) {
            return eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.insertOrUpdate(realm, (AgeBandRealm) realmObject, cache);
        } else if (clazz.equals(COELProgramRealm.class)) {
            return eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.insertOrUpdate(realm, (COELProgramRealm) realmObject, cache);
        } else if (clazz.equals(InstituteSettingsRealm.class)) {
            // This plural counterpart of InstituteSettingRealm is reached only after every earlier
            // comparison has failed. It is still selected only for objects whose resolved class is
            // exactly InstituteSettingsRealm.
            return eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.insertOrUpdate(realm, (InstituteSettingsRealm) realmObject, cache);
        } else if (clazz.equals(ChildLeavesRealm.class)) {
            return eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.insertOrUpdate(realm, (ChildLeavesRealm) realmObject, cache);
        } else if (clazz.equals(WeekDaysRealm.class)) {
            return eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.insertOrUpdate(realm, (WeekDaysRealm) realmObject, cache);
        } else if (clazz.equals(AddressModelRealm.class)) {
            return eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.insertOrUpdate(realm, (AddressModelRealm) realmObject, cache);
        } else if (clazz.equals(AuthorModelRealm.class)) {
            return eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.insertOrUpdate(realm, (AuthorModelRealm) realmObject, cache);
        } else if (clazz.equals(HolidayRealm.class)) {
            return eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.insertOrUpdate(realm, (HolidayRealm) realmObject, cache);
        } else if (clazz.equals(CalendarDataRealm.class)) {
            return eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.insertOrUpdate(realm, (CalendarDataRealm) realmObject, cache);
        } else if (clazz.equals(RoleUserRealm.class)) {
            // RoleUserRealm, RoleRealm and RoleSectionRealm each have their own branch. None of
            // them delegates to another's proxy.
            return eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.insertOrUpdate(realm, (RoleUserRealm) realmObject, cache);
        } else if (clazz.equals(LeaveRealm.class)) {
            return eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.insertOrUpdate(realm, (LeaveRealm) realmObject, cache);
        } else if (clazz.equals(PermissionReplyRealm.class)) {
            return eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.insertOrUpdate(realm, (PermissionReplyRealm) realmObject, cache);
        } else if (clazz.equals(UserTokenRealm.class)) {
            return eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.insertOrUpdate(realm, (UserTokenRealm) realmObject, cache);
        } else if (clazz.equals(ReportItemRealm.class)) {
            return eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.insertOrUpdate(realm, (ReportItemRealm) realmObject, cache);
        } else if (clazz.equals(UploadJobRealm.class)) {
            // The naming rule applied to another package gives
            // eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy. The cast and the pass-through
            // of realm and cache work as in every other branch.
            return eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.insertOrUpdate(realm, (UploadJobRealm) realmObject, cache);
        } else if (clazz.equals(AttachmentRealm.class)) {
            // AttachmentRealm is the 83rd and final comparison, so it pays the longest search of
            // any model. Any class not equal to one of the 83 passes this test and continues to
            // the throw.
            return eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.insertOrUpdate(realm, (AttachmentRealm) realmObject, cache);
        } else {
            // The exception comes from the inherited getMissingProxyClassException and is thrown
            // instead of returning a value. Nothing is forwarded to any proxy on this path. It
            // covers classes outside the module, and plain subclasses of listed models whose own
            // class appears in no branch.
            throw getMissingProxyClassException(clazz);
        }
    }

}
