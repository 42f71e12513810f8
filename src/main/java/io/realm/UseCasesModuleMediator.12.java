/*
 * Routes requests for detached copies of Realm model objects to the generated proxy class of each
 * model type. createDetachedCopy reads the direct superclass of the object's runtime class and
 * compares it with 83 model classes one at a time. On the first equal class it calls that model's
 * proxy with the object cast to the model type, a starting depth of 0, and the caller's maxDepth
 * and cache. The proxy's result is checked with Class.cast before being returned as E, and a
 * superclass that matches none of the 83 ends in the exception produced by the inherited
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

/**
 * Mediator for one Realm module whose model set spans two packages: 81 classes from the realm
 * entities package and 2 from the jobs models package. It is package-private and keeps no fields,
 * so createDetachedCopy works only from its arguments.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator{

    /**
     * Precondition: realmObject is non-null, since getClass() is called on it at once and a null
     * argument ends in NullPointerException. clazz is never null: the object's class implements
     * RealmModel, so it cannot be Object itself, and every other class has a superclass. The cache
     * map and maxDepth are not read here. They pass straight through to the chosen proxy, and
     * because the same map object is handed on, any entries the proxy adds to cache are visible to
     * the caller afterwards.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because realmObject is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();
        // Class.equals compares Class objects by identity, so a test passes only when the
        // superclass is exactly this model class, not a subclass or parent of it. Because at most
        // one test can pass for a given clazz, reordering the branches changes only how many
        // comparisons run, not which proxy is chosen.
        if (clazz.equals(HolidayComingChildModelRealm.class)) {
            // Pattern shared by every branch: realmObject is cast to the matched model type, and
            // the superclass test guarantees this succeeds because the object's class extends that
            // type. The depth argument is always the literal 0 for the object passed in, while
            // maxDepth and cache are forwarded unchanged. clazz.cast then checks at run time that
            // the proxy returned an instance of the model class, throwing ClassCastException
            // otherwise, before the value is returned as E.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.createDetachedCopy((HolidayComingChildModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(WeekDayItemRealm.class)) {
            // Worked trace: for an object whose class directly extends WeekDayItemRealm,
            // getSuperclass() gives WeekDayItemRealm.class. The first test fails and this second
            // one passes after 2 comparisons, so the WeekDayItemRealm proxy receives depth 0 with
            // the caller's maxDepth and cache.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.createDetachedCopy((WeekDayItemRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ZoomIntegrationRealmModel.class)) {
            // Each proxy class name is the model's package path and simple name joined by
            // underscores, with RealmProxy appended. Moving or renaming a model such as
            // ZoomIntegrationRealmModel therefore changes the proxy name this line must reference;
            // a model name ending in RealmModel rather than Realm makes no difference to the rule.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.createDetachedCopy((ZoomIntegrationRealmModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CurriculumRealm.class)) {
            // CurriculumRealm and CurriculumProgramRealm are separate classes with separate tests;
            // a CurriculumProgramRealm object fails this test and is only matched further down.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.createDetachedCopy((CurriculumRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(InstitutionModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.createDetachedCopy((InstitutionModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ActivityRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.createDetachedCopy((ActivityRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CompanyModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.createDetachedCopy((CompanyModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserStatusItemModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.createDetachedCopy((UserStatusItemModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(InstituteStaffModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.createDetachedCopy((InstituteStaffModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RecipientsRealm.class)) {
            // RecipientsRealm and RecipientRealm differ by one letter but are separate classes; a
            // RecipientRealm object fails this test and is matched by its own branch later.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.createDetachedCopy((RecipientsRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventModelRealm.class)) {
            // Five Event-prefixed models each have their own branch: EventModelRealm here, then
            // EventAdminRealm, EventReplySectionRealm, EventUserRealm and EventReplyRealm. The
            // shared prefix plays no part, since only exact class equality selects a branch.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.createDetachedCopy((EventModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ProgramLinkRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.createDetachedCopy((ProgramLinkRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MediaModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.createDetachedCopy((MediaModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AttendingChildrenModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.createDetachedCopy((AttendingChildrenModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PermissionsGroupRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.createDetachedCopy((PermissionsGroupRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChildContactRoleModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.createDetachedCopy((ChildContactRoleModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(COELGroupRealm.class)) {
            // COELGroupRealm is one of four COEL-prefixed models, and COELSubcategoryRealm,
            // COELCategoryRealm and COELProgramRealm are tested separately; GroupRealm below plays
            // no part in this test.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.createDetachedCopy((COELGroupRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NotificationItemRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.createDetachedCopy((NotificationItemRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupRealm.class)) {
            // GroupRealm matches only its own class. Objects of COELGroupRealm or
            // PermissionsGroupRealm have already been matched by earlier tests and never reach
            // this one.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_GroupRealmRealmProxy.createDetachedCopy((GroupRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(COELSubcategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.createDetachedCopy((COELSubcategoryRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChildPermissionRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.createDetachedCopy((ChildPermissionRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserRealm.class)) {
            // UserRealm is tested separately from UserModelRealm, RoleUserRealm and
            // EventUserRealm; a UserModelRealm object fails here and continues to a later test.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserRealmRealmProxy.createDetachedCopy((UserRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EYOStrengthRealm.class)) {
            // EYOStrengthRealm is the first of four EYO-prefixed models checked; EYOProgramRealm,
            // EYOCategoryRealm and EYOSubcategoryRealm follow in separate branches.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.createDetachedCopy((EYOStrengthRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CurrencyRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.createDetachedCopy((CurrencyRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChildLeaveRequestModelRealm.class)) {
            // ChildLeaveRequestModelRealm, ChildLeavesRealm and LeaveRealm are three distinct
            // classes; only an object whose superclass is exactly ChildLeaveRequestModelRealm
            // takes this branch.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.createDetachedCopy((ChildLeaveRequestModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CityRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CityRealmRealmProxy.createDetachedCopy((CityRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(YearLeavesRealm.class)) {
            // YearLeavesRealm here and MonthLeavesRealm further down use separate proxies even
            // though the names share the Leaves suffix.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.createDetachedCopy((YearLeavesRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NewsFeedModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.createDetachedCopy((NewsFeedModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TimezoneRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.createDetachedCopy((TimezoneRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventAdminRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.createDetachedCopy((EventAdminRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PostItemModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.createDetachedCopy((PostItemModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EYOProgramRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.createDetachedCopy((EYOProgramRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RoleRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RoleRealmRealmProxy.createDetachedCopy((RoleRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventReplySectionRealm.class)) {
            // EventReplySectionRealm is tested before EventReplyRealm. The order is harmless
            // because neither class equals the other, so an EventReplyRealm object fails here and
            // is matched later.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.createDetachedCopy((EventReplySectionRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserReplyModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.createDetachedCopy((UserReplyModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(HolidayRepliesModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.createDetachedCopy((HolidayRepliesModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChildModelRealm.class)) {
            // Worked count: an object whose class directly extends ChildModelRealm fails 36
            // comparisons before passing this 37th one. Models near the end of the chain cost more
            // comparisons than those near the start.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.createDetachedCopy((ChildModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RoleSectionRealm.class)) {
            // RoleSectionRealm, RoleRealm and RoleUserRealm each get their own proxy; RoleRealm is
            // tested earlier and does not catch RoleSectionRealm objects.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.createDetachedCopy((RoleSectionRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChildContactModelRealm.class)) {
            // ChildContactModelRealm is distinct from ChildContactRoleModelRealm and
            // ChildContactRelationModelRealm, and each is checked in its own branch.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.createDetachedCopy((ChildContactModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChildPickupModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.createDetachedCopy((ChildPickupModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CommentModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.createDetachedCopy((CommentModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RecipientRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.createDetachedCopy((RecipientRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserIntegrationsRealmModel.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.createDetachedCopy((UserIntegrationsRealmModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PermissionRealm.class)) {
            // PermissionRealm matches only its own class, not ChildPermissionRealm,
            // PermissionReplyRealm or PermissionsGroupRealm, which each have their own test.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.createDetachedCopy((PermissionRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ClassChildRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.createDetachedCopy((ClassChildRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DayRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_DayRealmRealmProxy.createDetachedCopy((DayRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CountryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CountryRealmRealmProxy.createDetachedCopy((CountryRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EYOCategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.createDetachedCopy((EYOCategoryRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DailyReportRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.createDetachedCopy((DailyReportRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NationalityRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.createDetachedCopy((NationalityRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChildContactRelationModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.createDetachedCopy((ChildContactRelationModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(COELCategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.createDetachedCopy((COELCategoryRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ClassRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ClassRealmRealmProxy.createDetachedCopy((ClassRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChildInstitutionModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.createDetachedCopy((ChildInstitutionModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MonthLeavesRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.createDetachedCopy((MonthLeavesRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ContactRoleRealm.class)) {
            // ContactRoleRealm and ChildContactRoleModelRealm are separate models with separate
            // proxies.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.createDetachedCopy((ContactRoleRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CurriculumProgramRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.createDetachedCopy((CurriculumProgramRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EYOSubcategoryRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.createDetachedCopy((EYOSubcategoryRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(WeekRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_WeekRealmRealmProxy.createDetachedCopy((WeekRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventUserRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.createDetachedCopy((EventUserRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(InstituteSettingRealm.class)) {
            // InstituteSettingRealm and InstituteSettingsRealm differ only by the trailing s. Each
            // is matched exactly, so an InstituteSettingsRealm object fails here and reaches its
            // own test later.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.createDetachedCopy((InstituteSettingRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(HolidayComingGroupModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.createDetachedCopy((HolidayComingGroupModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AttendingRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.createDetachedCopy((AttendingRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NewsFeedItemModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.createDetachedCopy((NewsFeedItemModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.createDetachedCopy((UserModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChildHealthModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.createDetachedCopy((ChildHealthModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventReplyRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.createDetachedCopy((EventReplyRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AgeBandRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.createDetachedCopy((AgeBandRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(COELProgramRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.createDetachedCopy((COELProgramRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(InstituteSettingsRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.createDetachedCopy((InstituteSettingsRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ChildLeavesRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.createDetachedCopy((ChildLeavesRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(WeekDaysRealm.class)) {
            // WeekDaysRealm, WeekDayItemRealm, WeekRealm and DayRealm are four separate models. By
            // this point WeekDayItemRealm, DayRealm and WeekRealm objects have already returned
            // from earlier branches.
            return (E) clazz.cast(eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.createDetachedCopy((WeekDaysRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AddressModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.createDetachedCopy((AddressModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AuthorModelRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.createDetachedCopy((AuthorModelRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(HolidayRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.createDetachedCopy((HolidayRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CalendarDataRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.createDetachedCopy((CalendarDataRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RoleUserRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.createDetachedCopy((RoleUserRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LeaveRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.createDetachedCopy((LeaveRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PermissionReplyRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.createDetachedCopy((PermissionReplyRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserTokenRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.createDetachedCopy((UserTokenRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ReportItemRealm.class)) {
            return (E) clazz.cast(eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.createDetachedCopy((ReportItemRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UploadJobRealm.class)) {
            // UploadJobRealm and AttachmentRealm sit in the jobs models package, so their proxy
            // names carry that package path instead of the realm entities path. An object of this
            // type fails 81 comparisons before matching here as the 82nd.
            return (E) clazz.cast(eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.createDetachedCopy((UploadJobRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AttachmentRealm.class)) {
            // AttachmentRealm is the 83rd and last test. A model class added to the module without
            // its own branch here falls through to the exception below instead of being copied.
            return (E) clazz.cast(eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.createDetachedCopy((AttachmentRealm) realmObject, 0, maxDepth, cache));
        } else {
            // Reached after all 83 comparisons fail. This happens, for example, when the passed
            // object's class is itself a model extending RealmObject directly, because its
            // superclass is then RealmObject rather than any listed model. The exception is built
            // from clazz by the inherited getMissingProxyClassException and thrown, so no copy is
            // returned.
            throw getMissingProxyClassException(clazz);
        }
    }
}
