/*
 * Builds the proxy objects that back the Realm model classes of the app's entity and upload-job
 * packages, as a RealmProxyMediator the Realm library consults. newInstance first puts the realm,
 * row, column info and field options into the object context from BaseRealm.objectContext, then
 * validates the class. It then walks an equals chain to build the matching proxy, and clears the
 * context on the way out whether a proxy was returned or an exception escaped. getModelClasses
 * hands back the static MODEL_CLASSES set. That set and the branch chain must name the same
 * classes, because a class that has no branch ends in the missing-proxy exception.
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
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import java.util.List;
import java.util.Set;

/**
 * The annotation marks the class as a Realm module, and the class extends RealmProxyMediator so
 * that newInstance and getModelClasses override the library's abstract hooks. The class has no
 * modifier, so it is package-private and visible only inside io.realm.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {

    /**
     * Static and final, so every instance of this mediator shares one set. It is the list of model
     * classes this mediator answers for. Whenever a model is added or removed, this set and the
     * branches in newInstance have to change together.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;

    // Creates the generated proxy object for the requested model class.
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched once and reused for both the set call and the clear in
        // finally. That way the values staged and the values cleared always belong to the same
        // context.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // None of the proxy constructors below take arguments, so the realm, row, column info,
            // default-value flag and excluded fields have to be staged here before any constructor
            // runs. baseRealm arrives as Object and is cast to BaseRealm here. If the caller
            // passes anything else, a ClassCastException is thrown before checkClass, and the
            // finally block still clears the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass is the inherited validation and runs after the context is set. Any
            // exception it throws still passes through finally, so no staged row is left behind
            // for a later call.
            checkClass(clazz);
            // Each test uses equals on the exact Class object, so a subclass of a model, or a
            // proxy class passed in itself, matches no branch. Such a class falls through to the
            // missing-proxy exception. The first match wins, and the order of the tests only
            // decides how many comparisons run before the match.
            if (clazz.equals(HolidayComingChildModelRealm.class)) {
                // clazz.cast returns the new proxy typed as E, so the method needs no unchecked
                // cast. For example, newInstance(CityRealm.class, ...) fails every test above the
                // CityRealm branch and then returns a fresh CityRealm proxy as a CityRealm.
                return clazz.cast(new eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy());
            } else if (clazz.equals(WeekDayItemRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy());
            } else if (clazz.equals(ZoomIntegrationRealmModel.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy());
            } else if (clazz.equals(CurriculumRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy());
            } else if (clazz.equals(InstitutionModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy());
            } else if (clazz.equals(ActivityRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ActivityRealmRealmProxy());
            } else if (clazz.equals(CompanyModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy());
            } else if (clazz.equals(UserStatusItemModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy());
            } else if (clazz.equals(InstituteStaffModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy());
            } else if (clazz.equals(RecipientsRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy());
            } else if (clazz.equals(EventModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_EventModelRealmRealmProxy());
            } else if (clazz.equals(ProgramLinkRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy());
            } else if (clazz.equals(MediaModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy());
            } else if (clazz.equals(AttendingChildrenModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy());
            } else if (clazz.equals(PermissionsGroupRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy());
            } else if (clazz.equals(ChildContactRoleModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy());
            } else if (clazz.equals(COELGroupRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy());
            } else if (clazz.equals(NotificationItemRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy());
            } else if (clazz.equals(GroupRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_GroupRealmRealmProxy());
            } else if (clazz.equals(COELSubcategoryRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy());
            } else if (clazz.equals(ChildPermissionRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy());
            } else if (clazz.equals(UserRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_UserRealmRealmProxy());
            } else if (clazz.equals(EYOStrengthRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy());
            } else if (clazz.equals(CurrencyRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy());
            } else if (clazz.equals(ChildLeaveRequestModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy());
            } else if (clazz.equals(CityRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_CityRealmRealmProxy());
            } else if (clazz.equals(YearLeavesRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy());
            } else if (clazz.equals(NewsFeedModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy());
            } else if (clazz.equals(TimezoneRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy());
            } else if (clazz.equals(EventAdminRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy());
            } else if (clazz.equals(PostItemModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy());
            } else if (clazz.equals(EYOProgramRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy());
            } else if (clazz.equals(RoleRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_RoleRealmRealmProxy());
            } else if (clazz.equals(EventReplySectionRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy());
            } else if (clazz.equals(UserReplyModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy());
            } else if (clazz.equals(HolidayRepliesModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy());
            } else if (clazz.equals(ChildModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy());
            } else if (clazz.equals(RoleSectionRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy());
            } else if (clazz.equals(ChildContactModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy());
            } else if (clazz.equals(ChildPickupModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy());
            } else if (clazz.equals(CommentModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy());
            } else if (clazz.equals(RecipientRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_RecipientRealmRealmProxy());
            } else if (clazz.equals(UserIntegrationsRealmModel.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy());
            } else if (clazz.equals(PermissionRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_PermissionRealmRealmProxy());
            } else if (clazz.equals(ClassChildRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy());
            } else if (clazz.equals(DayRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_DayRealmRealmProxy());
            } else if (clazz.equals(CountryRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_CountryRealmRealmProxy());
            } else if (clazz.equals(EYOCategoryRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy());
            } else if (clazz.equals(DailyReportRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy());
            } else if (clazz.equals(NationalityRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_NationalityRealmRealmProxy());
            } else if (clazz.equals(ChildContactRelationModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy());
            } else if (clazz.equals(COELCategoryRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy());
            } else if (clazz.equals(ClassRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ClassRealmRealmProxy());
            } else if (clazz.equals(ChildInstitutionModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy());
            } else if (clazz.equals(MonthLeavesRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy());
            } else if (clazz.equals(ContactRoleRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy());
            } else if (clazz.equals(CurriculumProgramRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy());
            } else if (clazz.equals(EYOSubcategoryRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy());
            } else if (clazz.equals(WeekRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_WeekRealmRealmProxy());
            } else if (clazz.equals(EventUserRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_EventUserRealmRealmProxy());
            } else if (clazz.equals(InstituteSettingRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy());
            } else if (clazz.equals(HolidayComingGroupModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy());
            } else if (clazz.equals(AttendingRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_AttendingRealmRealmProxy());
            } else if (clazz.equals(NewsFeedItemModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy());
            } else if (clazz.equals(UserModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_UserModelRealmRealmProxy());
            } else if (clazz.equals(ChildHealthModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy());
            } else if (clazz.equals(EventReplyRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy());
            } else if (clazz.equals(AgeBandRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy());
            } else if (clazz.equals(COELProgramRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy());
            } else if (clazz.equals(InstituteSettingsRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy());
            } else if (clazz.equals(ChildLeavesRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy());
            } else if (clazz.equals(WeekDaysRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy());
            } else if (clazz.equals(AddressModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy());
            } else if (clazz.equals(AuthorModelRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy());
            } else if (clazz.equals(HolidayRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_HolidayRealmRealmProxy());
            } else if (clazz.equals(CalendarDataRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy());
            } else if (clazz.equals(RoleUserRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy());
            } else if (clazz.equals(LeaveRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_LeaveRealmRealmProxy());
            } else if (clazz.equals(PermissionReplyRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy());
            } else if (clazz.equals(UserTokenRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy());
            } else if (clazz.equals(ReportItemRealm.class)) {
                return clazz.cast(new eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy());
            } else if (clazz.equals(UploadJobRealm.class)) {
                return clazz.cast(new eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy());
            } else if (clazz.equals(AttachmentRealm.class)) {
                return clazz.cast(new eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy());
            } else {
                // This throw is reached only when clazz passed checkClass but equals none of the
                // tested classes. The exception object comes from the inherited
                // getMissingProxyClassException and is thrown from inside the try, so the finally
                // block still clears the context before the caller sees it.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // The finally block clears the staged realm, row and options on every exit: after a
            // normal return, after the missing-proxy throw, and after a failed cast or checkClass.
            // Without it, a later newInstance call could start with the previous call's row still
            // in the context.
            objectContext.clear();
        }
    }

    /**
     * This override satisfies the RealmProxyMediator contract for listing the model classes this
     * mediator handles.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the static field itself, with no copy made here. Every caller gets the same Set
        // reference on every call.
        return MODEL_CLASSES;
    }

}
