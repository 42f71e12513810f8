/*
 * Declares the fixed set of 83 model classes this module covers and, on request, pairs each of
 * them with the expected object schema info supplied by its matching proxy class. The set is
 * filled once in a static initializer when the class is first initialized, so it is complete
 * before any instance method runs. getExpectedObjectSchemaInfoMap builds a new map on every call
 * by invoking each proxy's static getExpectedObjectSchemaInfo in turn. The set and the map list
 * the same classes in the same order. Adding or removing a model therefore means editing both in
 * step.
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
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmProxyMediator;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Mediator for the module's model classes. Holds the set of registered model classes and
 * builds the map of expected object schema information for them.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {

    /**
     * Holds the unmodifiable view created at the end of the static block below. Because the field
     * is static and final, it is assigned once when the class initializes and is shared by every
     * instance. Reads see all 83 classes, while any add, remove or clear through this reference
     * throws UnsupportedOperationException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Sized at 83, the number of add calls that follow. With HashSet's default 0.75 load
        // factor the backing table rounds up to 128 buckets with a resize threshold of 96, so all
        // 83 insertions fit without a rehash. The number is only a sizing hint: if models are
        // added past 96 entries the set simply grows.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<>(83);
        // The order of these calls does not affect the set's contents, because HashSet iterates by
        // hash rather than by insertion. Adding the same class twice is silently ignored, so a
        // repeated line here would raise no error and would leave the set smaller than the number
        // of add calls.
        modelClasses.add(HolidayComingChildModelRealm.class);
        modelClasses.add(WeekDayItemRealm.class);
        modelClasses.add(ZoomIntegrationRealmModel.class);
        modelClasses.add(CurriculumRealm.class);
        modelClasses.add(InstitutionModelRealm.class);
        modelClasses.add(ActivityRealm.class);
        modelClasses.add(CompanyModelRealm.class);
        modelClasses.add(UserStatusItemModelRealm.class);
        modelClasses.add(InstituteStaffModelRealm.class);
        // RecipientsRealm here and RecipientRealm further down are different classes. Each needs
        // its own entry in this set and its own put in the schema map.
        modelClasses.add(RecipientsRealm.class);
        modelClasses.add(EventModelRealm.class);
        modelClasses.add(ProgramLinkRealm.class);
        modelClasses.add(MediaModelRealm.class);
        modelClasses.add(AttendingChildrenModelRealm.class);
        modelClasses.add(PermissionsGroupRealm.class);
        modelClasses.add(ChildContactRoleModelRealm.class);
        modelClasses.add(COELGroupRealm.class);
        modelClasses.add(NotificationItemRealm.class);
        modelClasses.add(GroupRealm.class);
        modelClasses.add(COELSubcategoryRealm.class);
        modelClasses.add(ChildPermissionRealm.class);
        modelClasses.add(UserRealm.class);
        modelClasses.add(EYOStrengthRealm.class);
        modelClasses.add(CurrencyRealm.class);
        modelClasses.add(ChildLeaveRequestModelRealm.class);
        modelClasses.add(CityRealm.class);
        modelClasses.add(YearLeavesRealm.class);
        modelClasses.add(NewsFeedModelRealm.class);
        modelClasses.add(TimezoneRealm.class);
        modelClasses.add(EventAdminRealm.class);
        modelClasses.add(PostItemModelRealm.class);
        modelClasses.add(EYOProgramRealm.class);
        modelClasses.add(RoleRealm.class);
        modelClasses.add(EventReplySectionRealm.class);
        modelClasses.add(UserReplyModelRealm.class);
        modelClasses.add(HolidayRepliesModelRealm.class);
        modelClasses.add(ChildModelRealm.class);
        modelClasses.add(RoleSectionRealm.class);
        modelClasses.add(ChildContactModelRealm.class);
        modelClasses.add(ChildPickupModelRealm.class);
        modelClasses.add(CommentModelRealm.class);
        modelClasses.add(RecipientRealm.class);
        modelClasses.add(UserIntegrationsRealmModel.class);
        modelClasses.add(PermissionRealm.class);
        modelClasses.add(ClassChildRealm.class);
        modelClasses.add(DayRealm.class);
        modelClasses.add(CountryRealm.class);
        modelClasses.add(EYOCategoryRealm.class);
        modelClasses.add(DailyReportRealm.class);
        modelClasses.add(NationalityRealm.class);
        modelClasses.add(ChildContactRelationModelRealm.class);
        modelClasses.add(COELCategoryRealm.class);
        modelClasses.add(ClassRealm.class);
        modelClasses.add(ChildInstitutionModelRealm.class);
        modelClasses.add(MonthLeavesRealm.class);
        modelClasses.add(ContactRoleRealm.class);
        modelClasses.add(CurriculumProgramRealm.class);
        modelClasses.add(EYOSubcategoryRealm.class);
        modelClasses.add(WeekRealm.class);
        modelClasses.add(EventUserRealm.class);
        // InstituteSettingRealm here and InstituteSettingsRealm further down differ only by a
        // trailing s, yet both are registered. A rename of either must be matched by its own proxy
        // reference in the schema map.
        modelClasses.add(InstituteSettingRealm.class);
        modelClasses.add(HolidayComingGroupModelRealm.class);
        modelClasses.add(AttendingRealm.class);
        modelClasses.add(NewsFeedItemModelRealm.class);
        // UserModelRealm is a separate class from UserRealm added earlier, so listing one does not
        // cover the other.
        modelClasses.add(UserModelRealm.class);
        modelClasses.add(ChildHealthModelRealm.class);
        modelClasses.add(EventReplyRealm.class);
        modelClasses.add(AgeBandRealm.class);
        modelClasses.add(COELProgramRealm.class);
        modelClasses.add(InstituteSettingsRealm.class);
        modelClasses.add(ChildLeavesRealm.class);
        modelClasses.add(WeekDaysRealm.class);
        modelClasses.add(AddressModelRealm.class);
        modelClasses.add(AuthorModelRealm.class);
        modelClasses.add(HolidayRealm.class);
        modelClasses.add(CalendarDataRealm.class);
        modelClasses.add(RoleUserRealm.class);
        modelClasses.add(LeaveRealm.class);
        modelClasses.add(PermissionReplyRealm.class);
        modelClasses.add(UserTokenRealm.class);
        modelClasses.add(ReportItemRealm.class);
        // The last two classes come from eu.soldebex.data.jobs.models rather than the entities
        // package. The set accepts classes from any package as long as each is a RealmModel, and
        // the wildcard type Class<? extends RealmModel> enforces that at compile time.
        modelClasses.add(UploadJobRealm.class);
        modelClasses.add(AttachmentRealm.class);
        // Wraps the local set in a read-only view and publishes it. The local variable goes out of
        // scope when the block ends, so no mutable reference to the backing set stays reachable,
        // and the contents cannot change after class initialization. The JVM runs static
        // initializers under its class-initialization lock, so every thread that uses the class
        // sees the fully built set.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the class-to-schema map by asking each model's proxy for its expected schema
     * description. Every call allocates a fresh HashMap and repeats all 83 proxy calls, so calling
     * repeatedly repeats that work each time. The keys match MODEL_CLASSES one for one. A class
     * present in the set but left out here would have no schema entry in the result.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Capacity 83 matches the number of put calls. With the default 0.75 load factor, HashMap
        // rounds this up to a 128-slot table whose resize threshold is 96, so the 83 entries are
        // stored without resizing.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<>(83);
        // Each proxy name is the model's package with dots turned into underscores, then the
        // simple class name, then "RealmProxy". For example,
        // eu.soldebex.data.realm.entities.HolidayComingChildModelRealm maps to
        // eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy. If a model class
        // is renamed or moved, its proxy reference here must change with it.
        infoMap.put(HolidayComingChildModelRealm.class, eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        // Each put pairs a model class key with the static getExpectedObjectSchemaInfo of the
        // proxy named after that same class. Key and proxy must therefore always refer to the same
        // model. Pairing a class with another model's proxy would still compile, since every value
        // has the type OsObjectSchemaInfo, but it would attach the wrong schema to that class.
        infoMap.put(WeekDayItemRealm.class, eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.getExpectedObjectSchemaInfo());
        // A model whose simple name already ends in RealmModel still gets RealmProxy appended.
        // ZoomIntegrationRealmModel becomes ..._ZoomIntegrationRealmModelRealmProxy, and
        // UserIntegrationsRealmModel further down follows the same pattern.
        infoMap.put(ZoomIntegrationRealmModel.class, eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CurriculumRealm.class, eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(InstitutionModelRealm.class, eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ActivityRealm.class, eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CompanyModelRealm.class, eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserStatusItemModelRealm.class, eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(InstituteStaffModelRealm.class, eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RecipientsRealm.class, eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(EventModelRealm.class, eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ProgramLinkRealm.class, eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MediaModelRealm.class, eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AttendingChildrenModelRealm.class, eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PermissionsGroupRealm.class, eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ChildContactRoleModelRealm.class, eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        // Capitalised prefixes such as COEL and EYO are copied into the proxy name exactly as
        // written in the simple class name.
        infoMap.put(COELGroupRealm.class, eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(NotificationItemRealm.class, eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(GroupRealm.class, eu_soldebex_data_realm_entities_GroupRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(COELSubcategoryRealm.class, eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ChildPermissionRealm.class, eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.getExpectedObjectSchemaInfo());
        // UserRealm and UserModelRealm further down are distinct keys. HashMap.put replaces an
        // earlier value only when the same class key appears twice, which would leave the map with
        // fewer than 83 entries and one proxy call wasted.
        infoMap.put(UserRealm.class, eu_soldebex_data_realm_entities_UserRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(EYOStrengthRealm.class, eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CurrencyRealm.class, eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ChildLeaveRequestModelRealm.class, eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CityRealm.class, eu_soldebex_data_realm_entities_CityRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(YearLeavesRealm.class, eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(NewsFeedModelRealm.class, eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TimezoneRealm.class, eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(EventAdminRealm.class, eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PostItemModelRealm.class, eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(EYOProgramRealm.class, eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RoleRealm.class, eu_soldebex_data_realm_entities_RoleRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(EventReplySectionRealm.class, eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserReplyModelRealm.class, eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(HolidayRepliesModelRealm.class, eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ChildModelRealm.class, eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RoleSectionRealm.class, eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ChildContactModelRealm.class, eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ChildPickupModelRealm.class, eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CommentModelRealm.class, eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        // RecipientRealm and RecipientsRealm earlier resolve to different proxies,
        // ..._RecipientRealmRealmProxy and ..._RecipientsRealmRealmProxy. Swapping the two would
        // give each class the other's schema.
        infoMap.put(RecipientRealm.class, eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserIntegrationsRealmModel.class, eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PermissionRealm.class, eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ClassChildRealm.class, eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(DayRealm.class, eu_soldebex_data_realm_entities_DayRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CountryRealm.class, eu_soldebex_data_realm_entities_CountryRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(EYOCategoryRealm.class, eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(DailyReportRealm.class, eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(NationalityRealm.class, eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ChildContactRelationModelRealm.class, eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(COELCategoryRealm.class, eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ClassRealm.class, eu_soldebex_data_realm_entities_ClassRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ChildInstitutionModelRealm.class, eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MonthLeavesRealm.class, eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ContactRoleRealm.class, eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CurriculumProgramRealm.class, eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(EYOSubcategoryRealm.class, eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(WeekRealm.class, eu_soldebex_data_realm_entities_WeekRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(EventUserRealm.class, eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(InstituteSettingRealm.class, eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(HolidayComingGroupModelRealm.class, eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AttendingRealm.class, eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(NewsFeedItemModelRealm.class, eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserModelRealm.class, eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ChildHealthModelRealm.class, eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(EventReplyRealm.class, eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AgeBandRealm.class, eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(COELProgramRealm.class, eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.getExpectedObjectSchemaInfo());
        // InstituteSettingsRealm and InstituteSettingRealm above each need their own proxy here,
        // ..._InstituteSettingsRealmRealmProxy and ..._InstituteSettingRealmRealmProxy
        // respectively.
        infoMap.put(InstituteSettingsRealm.class, eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ChildLeavesRealm.class, eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(WeekDaysRealm.class, eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AddressModelRealm.class, eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AuthorModelRealm.class, eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(HolidayRealm.class, eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CalendarDataRealm.class, eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RoleUserRealm.class, eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LeaveRealm.class, eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PermissionReplyRealm.class, eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserTokenRealm.class, eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.getExpectedObjectSchemaInfo());
        // ReportItemRealm is the last class from the entities package. Every key up to and
        // including this one uses the eu_soldebex_data_realm_entities_ proxy prefix.
        infoMap.put(ReportItemRealm.class, eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.getExpectedObjectSchemaInfo());
        // The jobs models package gives the prefix eu_soldebex_data_jobs_models_ rather than the
        // entities prefix used above.
        infoMap.put(UploadJobRealm.class, eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.getExpectedObjectSchemaInfo());
        // AttachmentRealm shares the jobs prefix with UploadJobRealm, and both also appear last in
        // MODEL_CLASSES. That keeps the two lists in the same order, so they can be compared line
        // by line when models change.
        infoMap.put(AttachmentRealm.class, eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.getExpectedObjectSchemaInfo());
        // Returns the mutable map itself, not a copy or a read-only view. Changes a caller makes
        // to it touch only this instance, since the next call builds a new map from scratch.
        return infoMap;
    }

}
