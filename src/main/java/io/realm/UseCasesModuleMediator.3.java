/*
 * Maps each persistable model class of this module to its simple name and back, and reports which
 * of those classes have a primary key. getSimpleClassNameImpl and getClazzImpl mirror each other.
 * Each runs a base-class check on its argument, then walks the same ordered chain of exact
 * comparisons and returns on the first match. When nothing matches, each throws the exception
 * built by getMissingProxyClassException. hasPrimaryKeyImpl stands apart: it has no prior check
 * and no exception path, and answers by subtype tests against a short list. Adding or renaming a
 * model class means editing both chains in step, and the key list too if the class has a key.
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

/**
 * Declares no fields, so every answer depends only on the argument and the fixed chains below, and
 * the methods can be called in any order.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {

    /**
     * Finds the simple class name of a known model class by linear search. For example,
     * CityRealm.class fails every earlier equals test and returns "CityRealm" at its own branch.
     * Matching uses Class.equals, so only the exact listed class objects match. A subclass of a
     * listed class is not equal to it and falls through to the thrown exception.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Runs before any comparison so that an argument the base class rejects never reaches the
        // chain; clazz.equals on the first branch would otherwise throw NullPointerException for a
        // null class.
        checkClass(clazz);

        // Branch order only decides how many tests run before a match, not which branch wins,
        // because each class appears once and equality is exact. This first entry costs one
        // comparison, while the last entry costs one for every listed class.
        if (clazz.equals(HolidayComingChildModelRealm.class)) {
            return "HolidayComingChildModelRealm";
        }
        if (clazz.equals(WeekDayItemRealm.class)) {
            return "WeekDayItemRealm";
        }
        // The returned string is the class's simple name verbatim, here including the RealmModel
        // ending rather than a normalized Realm suffix. getClazzImpl must test for exactly this
        // text for the round trip between the two methods to hold.
        if (clazz.equals(ZoomIntegrationRealmModel.class)) {
            return "ZoomIntegrationRealmModel";
        }
        if (clazz.equals(CurriculumRealm.class)) {
            return "CurriculumRealm";
        }
        if (clazz.equals(InstitutionModelRealm.class)) {
            return "InstitutionModelRealm";
        }
        if (clazz.equals(ActivityRealm.class)) {
            return "ActivityRealm";
        }
        if (clazz.equals(CompanyModelRealm.class)) {
            return "CompanyModelRealm";
        }
        if (clazz.equals(UserStatusItemModelRealm.class)) {
            return "UserStatusItemModelRealm";
        }
        if (clazz.equals(InstituteStaffModelRealm.class)) {
            return "InstituteStaffModelRealm";
        }
        // RecipientsRealm and RecipientRealm, further down, are different classes. The test is
        // class equality rather than name matching, so their near-identical names cannot shadow
        // each other.
        if (clazz.equals(RecipientsRealm.class)) {
            return "RecipientsRealm";
        }
        if (clazz.equals(EventModelRealm.class)) {
            return "EventModelRealm";
        }
        if (clazz.equals(ProgramLinkRealm.class)) {
            return "ProgramLinkRealm";
        }
        if (clazz.equals(MediaModelRealm.class)) {
            return "MediaModelRealm";
        }
        if (clazz.equals(AttendingChildrenModelRealm.class)) {
            return "AttendingChildrenModelRealm";
        }
        if (clazz.equals(PermissionsGroupRealm.class)) {
            return "PermissionsGroupRealm";
        }
        if (clazz.equals(ChildContactRoleModelRealm.class)) {
            return "ChildContactRoleModelRealm";
        }
        if (clazz.equals(COELGroupRealm.class)) {
            return "COELGroupRealm";
        }
        if (clazz.equals(NotificationItemRealm.class)) {
            return "NotificationItemRealm";
        }
        if (clazz.equals(GroupRealm.class)) {
            return "GroupRealm";
        }
        if (clazz.equals(COELSubcategoryRealm.class)) {
            return "COELSubcategoryRealm";
        }
        if (clazz.equals(ChildPermissionRealm.class)) {
            return "ChildPermissionRealm";
        }
        // UserRealm and UserModelRealm are separate entries with separate strings; of the two,
        // only UserRealm is also listed in hasPrimaryKeyImpl.
        if (clazz.equals(UserRealm.class)) {
            return "UserRealm";
        }
        if (clazz.equals(EYOStrengthRealm.class)) {
            return "EYOStrengthRealm";
        }
        if (clazz.equals(CurrencyRealm.class)) {
            return "CurrencyRealm";
        }
        if (clazz.equals(ChildLeaveRequestModelRealm.class)) {
            return "ChildLeaveRequestModelRealm";
        }
        if (clazz.equals(CityRealm.class)) {
            return "CityRealm";
        }
        if (clazz.equals(YearLeavesRealm.class)) {
            return "YearLeavesRealm";
        }
        if (clazz.equals(NewsFeedModelRealm.class)) {
            return "NewsFeedModelRealm";
        }
        if (clazz.equals(TimezoneRealm.class)) {
            return "TimezoneRealm";
        }
        if (clazz.equals(EventAdminRealm.class)) {
            return "EventAdminRealm";
        }
        if (clazz.equals(PostItemModelRealm.class)) {
            return "PostItemModelRealm";
        }
        if (clazz.equals(EYOProgramRealm.class)) {
            return "EYOProgramRealm";
        }
        if (clazz.equals(RoleRealm.class)) {
            return "RoleRealm";
        }
        if (clazz.equals(EventReplySectionRealm.class)) {
            return "EventReplySectionRealm";
        }
        if (clazz.equals(UserReplyModelRealm.class)) {
            return "UserReplyModelRealm";
        }
        if (clazz.equals(HolidayRepliesModelRealm.class)) {
            return "HolidayRepliesModelRealm";
        }
        // ChildModelRealm is matched only by its own class object; related classes such as
        // ChildLeavesRealm or ChildHealthModelRealm have their own branches and strings.
        if (clazz.equals(ChildModelRealm.class)) {
            return "ChildModelRealm";
        }
        if (clazz.equals(RoleSectionRealm.class)) {
            return "RoleSectionRealm";
        }
        if (clazz.equals(ChildContactModelRealm.class)) {
            return "ChildContactModelRealm";
        }
        if (clazz.equals(ChildPickupModelRealm.class)) {
            return "ChildPickupModelRealm";
        }
        if (clazz.equals(CommentModelRealm.class)) {
            return "CommentModelRealm";
        }
        if (clazz.equals(RecipientRealm.class)) {
            return "RecipientRealm";
        }
        // Same verbatim naming as ZoomIntegrationRealmModel above: the string keeps the RealmModel
        // ending exactly as the class is named.
        if (clazz.equals(UserIntegrationsRealmModel.class)) {
            return "UserIntegrationsRealmModel";
        }
        if (clazz.equals(PermissionRealm.class)) {
            return "PermissionRealm";
        }
        if (clazz.equals(ClassChildRealm.class)) {
            return "ClassChildRealm";
        }
        if (clazz.equals(DayRealm.class)) {
            return "DayRealm";
        }
        if (clazz.equals(CountryRealm.class)) {
            return "CountryRealm";
        }
        if (clazz.equals(EYOCategoryRealm.class)) {
            return "EYOCategoryRealm";
        }
        if (clazz.equals(DailyReportRealm.class)) {
            return "DailyReportRealm";
        }
        if (clazz.equals(NationalityRealm.class)) {
            return "NationalityRealm";
        }
        if (clazz.equals(ChildContactRelationModelRealm.class)) {
            return "ChildContactRelationModelRealm";
        }
        if (clazz.equals(COELCategoryRealm.class)) {
            return "COELCategoryRealm";
        }
        if (clazz.equals(ClassRealm.class)) {
            return "ClassRealm";
        }
        if (clazz.equals(ChildInstitutionModelRealm.class)) {
            return "ChildInstitutionModelRealm";
        }
        if (clazz.equals(MonthLeavesRealm.class)) {
            return "MonthLeavesRealm";
        }
        if (clazz.equals(ContactRoleRealm.class)) {
            return "ContactRoleRealm";
        }
        if (clazz.equals(CurriculumProgramRealm.class)) {
            return "CurriculumProgramRealm";
        }
        if (clazz.equals(EYOSubcategoryRealm.class)) {
            return "EYOSubcategoryRealm";
        }
        if (clazz.equals(WeekRealm.class)) {
            return "WeekRealm";
        }
        if (clazz.equals(EventUserRealm.class)) {
            return "EventUserRealm";
        }
        // InstituteSettingRealm is distinct from InstituteSettingsRealm, which is checked later;
        // each maps only to its own string.
        if (clazz.equals(InstituteSettingRealm.class)) {
            return "InstituteSettingRealm";
        }
        if (clazz.equals(HolidayComingGroupModelRealm.class)) {
            return "HolidayComingGroupModelRealm";
        }
        if (clazz.equals(AttendingRealm.class)) {
            return "AttendingRealm";
        }
        if (clazz.equals(NewsFeedItemModelRealm.class)) {
            return "NewsFeedItemModelRealm";
        }
        // A different class from UserRealm despite the shared prefix; it maps to "UserModelRealm"
        // and is not in the primary-key list.
        if (clazz.equals(UserModelRealm.class)) {
            return "UserModelRealm";
        }
        if (clazz.equals(ChildHealthModelRealm.class)) {
            return "ChildHealthModelRealm";
        }
        if (clazz.equals(EventReplyRealm.class)) {
            return "EventReplyRealm";
        }
        if (clazz.equals(AgeBandRealm.class)) {
            return "AgeBandRealm";
        }
        if (clazz.equals(COELProgramRealm.class)) {
            return "COELProgramRealm";
        }
        if (clazz.equals(InstituteSettingsRealm.class)) {
            return "InstituteSettingsRealm";
        }
        if (clazz.equals(ChildLeavesRealm.class)) {
            return "ChildLeavesRealm";
        }
        if (clazz.equals(WeekDaysRealm.class)) {
            return "WeekDaysRealm";
        }
        if (clazz.equals(AddressModelRealm.class)) {
            return "AddressModelRealm";
        }
        if (clazz.equals(AuthorModelRealm.class)) {
            return "AuthorModelRealm";
        }
        if (clazz.equals(HolidayRealm.class)) {
            return "HolidayRealm";
        }
        if (clazz.equals(CalendarDataRealm.class)) {
            return "CalendarDataRealm";
        }
        if (clazz.equals(RoleUserRealm.class)) {
            return "RoleUserRealm";
        }
        if (clazz.equals(LeaveRealm.class)) {
            return "LeaveRealm";
        }
        if (clazz.equals(PermissionReplyRealm.class)) {
            return "PermissionReplyRealm";
        }
        // UserTokenRealm is one of the classes hasPrimaryKeyImpl reports as keyed; its name
        // mapping here is no different from the unkeyed classes.
        if (clazz.equals(UserTokenRealm.class)) {
            return "UserTokenRealm";
        }
        if (clazz.equals(ReportItemRealm.class)) {
            return "ReportItemRealm";
        }
        // The last two entries come from the jobs.models package rather than realm.entities. The
        // returned string is still the bare simple name without the package, so simple names must
        // be unique across both packages for getClazzImpl to send each name back to the right
        // class.
        if (clazz.equals(UploadJobRealm.class)) {
            return "UploadJobRealm";
        }
        // As the final entry, AttachmentRealm is reached only after every other comparison has
        // failed.
        if (clazz.equals(AttachmentRealm.class)) {
            return "AttachmentRealm";
        }
        // Reached only when clazz equals none of the listed classes. The base class builds the
        // exception and this method throws it, so the method never returns null.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Returns the model class whose simple name equals className exactly, case included.
     * "CityRealm" gives CityRealm.class, while "cityRealm" or "io.realm.CityRealm" reaches the
     * exception. Feeding the result of getSimpleClassNameImpl back in returns the original class
     * for every listed class.
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        // Must come before the chain, because className.equals would throw NullPointerException on
        // null. Any handling of a null or malformed name belongs to this base-class check.
        checkClassName(className);

        // String.equals compares the whole string, so a name that is a prefix of another, such as
        // "InstituteSettingRealm" against "InstituteSettingsRealm", never selects the wrong
        // branch.
        if (className.equals("HolidayComingChildModelRealm")) {
            return HolidayComingChildModelRealm.class;
        }
        if (className.equals("WeekDayItemRealm")) {
            return WeekDayItemRealm.class;
        }
        // Tests the verbatim simple name with its RealmModel ending, matching the string returned
        // for this class by getSimpleClassNameImpl.
        if (className.equals("ZoomIntegrationRealmModel")) {
            return ZoomIntegrationRealmModel.class;
        }
        if (className.equals("CurriculumRealm")) {
            return CurriculumRealm.class;
        }
        if (className.equals("InstitutionModelRealm")) {
            return InstitutionModelRealm.class;
        }
        if (className.equals("ActivityRealm")) {
            return ActivityRealm.class;
        }
        if (className.equals("CompanyModelRealm")) {
            return CompanyModelRealm.class;
        }
        if (className.equals("UserStatusItemModelRealm")) {
            return UserStatusItemModelRealm.class;
        }
        if (className.equals("InstituteStaffModelRealm")) {
            return InstituteStaffModelRealm.class;
        }
        if (className.equals("RecipientsRealm")) {
            return RecipientsRealm.class;
        }
        if (className.equals("EventModelRealm")) {
            return EventModelRealm.class;
        }
        if (className.equals("ProgramLinkRealm")) {
            return ProgramLinkRealm.class;
        }
        if (className.equals("MediaModelRealm")) {
            return MediaModelRealm.class;
        }
        if (className.equals("AttendingChildrenModelRealm")) {
            return AttendingChildrenModelRealm.class;
        }
        if (className.equals("PermissionsGroupRealm")) {
            return PermissionsGroupRealm.class;
        }
        if (className.equals("ChildContactRoleModelRealm")) {
            return ChildContactRoleModelRealm.class;
        }
        if (className.equals("COELGroupRealm")) {
            return COELGroupRealm.class;
        }
        if (className.equals("NotificationItemRealm")) {
            return NotificationItemRealm.class;
        }
        if (className.equals("GroupRealm")) {
            return GroupRealm.class;
        }
        if (className.equals("COELSubcategoryRealm")) {
            return COELSubcategoryRealm.class;
        }
        if (className.equals("ChildPermissionRealm")) {
            return ChildPermissionRealm.class;
        }
        // A whole-string match keeps "UserRealm" from matching UserModelRealm or
        // UserReplyModelRealm, so each string selects exactly one branch.
        if (className.equals("UserRealm")) {
            return UserRealm.class;
        }
        if (className.equals("EYOStrengthRealm")) {
            return EYOStrengthRealm.class;
        }
        if (className.equals("CurrencyRealm")) {
            return CurrencyRealm.class;
        }
        if (className.equals("ChildLeaveRequestModelRealm")) {
            return ChildLeaveRequestModelRealm.class;
        }
        if (className.equals("CityRealm")) {
            return CityRealm.class;
        }
        if (className.equals("YearLeavesRealm")) {
            return YearLeavesRealm.class;
        }
        if (className.equals("NewsFeedModelRealm")) {
            return NewsFeedModelRealm.class;
        }
        if (className.equals("TimezoneRealm")) {
            return TimezoneRealm.class;
        }
        if (className.equals("EventAdminRealm")) {
            return EventAdminRealm.class;
        }
        if (className.equals("PostItemModelRealm")) {
            return PostItemModelRealm.class;
        }
        if (className.equals("EYOProgramRealm")) {
            return EYOProgramRealm.class;
        }
        if (className.equals("RoleRealm")) {
            return RoleRealm.class;
        }
        if (className.equals("EventReplySectionRealm")) {
            return EventReplySectionRealm.class;
        }
        if (className.equals("UserReplyModelRealm")) {
            return UserReplyModelRealm.class;
        }
        if (className.equals("HolidayRepliesModelRealm")) {
            return HolidayRepliesModelRealm.class;
        }
        if (className.equals("ChildModelRealm")) {
            return ChildModelRealm.class;
        }
        if (className.equals("RoleSectionRealm")) {
            return RoleSectionRealm.class;
        }
        if (className.equals("ChildContactModelRealm")) {
            return ChildContactModelRealm.class;
        }
        if (className.equals("ChildPickupModelRealm")) {
            return ChildPickupModelRealm.class;
        }
        if (className.equals("CommentModelRealm")) {
            return CommentModelRealm.class;
        }
        if (className.equals("RecipientRealm")) {
            return RecipientRealm.class;
        }
        if (className.equals("UserIntegrationsRealmModel")) {
            return UserIntegrationsRealmModel.class;
        }
        if (className.equals("PermissionRealm")) {
            return PermissionRealm.class;
        }
        if (className.equals("ClassChildRealm")) {
            return ClassChildRealm.class;
        }
        if (className.equals("DayRealm")) {
            return DayRealm.class;
        }
        if (className.equals("CountryRealm")) {
            return CountryRealm.class;
        }
        if (className.equals("EYOCategoryRealm")) {
            return EYOCategoryRealm.class;
        }
        if (className.equals("DailyReportRealm")) {
            return DailyReportRealm.class;
        }
        if (className.equals("NationalityRealm")) {
            return NationalityRealm.class;
        }
        if (className.equals("ChildContactRelationModelRealm")) {
            return ChildContactRelationModelRealm.class;
        }
        if (className.equals("COELCategoryRealm")) {
            return COELCategoryRealm.class;
        }
        if (className.equals("ClassRealm")) {
            return ClassRealm.class;
        }
        if (className.equals("ChildInstitutionModelRealm")) {
            return ChildInstitutionModelRealm.class;
        }
        if (className.equals("MonthLeavesRealm")) {
            return MonthLeavesRealm.class;
        }
        if (className.equals("ContactRoleRealm")) {
            return ContactRoleRealm.class;
        }
        if (className.equals("CurriculumProgramRealm")) {
            return CurriculumProgramRealm.class;
        }
        if (className.equals("EYOSubcategoryRealm")) {
            return EYOSubcategoryRealm.class;
        }
        if (className.equals("WeekRealm")) {
            return WeekRealm.class;
        }
        if (className.equals("EventUserRealm")) {
            return EventUserRealm.class;
        }
        if (className.equals("InstituteSettingRealm")) {
            return InstituteSettingRealm.class;
        }
        if (className.equals("HolidayComingGroupModelRealm")) {
            return HolidayComingGroupModelRealm.class;
        }
        if (className.equals("AttendingRealm")) {
            return AttendingRealm.class;
        }
        if (className.equals("NewsFeedItemModelRealm")) {
            return NewsFeedItemModelRealm.class;
        }
        if (className.equals("UserModelRealm")) {
            return UserModelRealm.class;
        }
        if (className.equals("ChildHealthModelRealm")) {
            return ChildHealthModelRealm.class;
        }
        if (className.equals("EventReplyRealm")) {
            return EventReplyRealm.class;
        }
        if (className.equals("AgeBandRealm")) {
            return AgeBandRealm.class;
        }
        if (className.equals("COELProgramRealm")) {
            return COELProgramRealm.class;
        }
        if (className.equals("InstituteSettingsRealm")) {
            return InstituteSettingsRealm.class;
        }
        if (className.equals("ChildLeavesRealm")) {
            return ChildLeavesRealm.class;
        }
        if (className.equals("WeekDaysRealm")) {
            return WeekDaysRealm.class;
        }
        if (className.equals("AddressModelRealm")) {
            return AddressModelRealm.class;
        }
        if (className.equals("AuthorModelRealm")) {
            return AuthorModelRealm.class;
        }
        if (className.equals("HolidayRealm")) {
            return HolidayRealm.class;
        }
        if (className.equals("CalendarDataRealm")) {
            return CalendarDataRealm.class;
        }
        if (className.equals("RoleUserRealm")) {
            return RoleUserRealm.class;
        }
        if (className.equals("LeaveRealm")) {
            return LeaveRealm.class;
        }
        if (className.equals("PermissionReplyRealm")) {
            return PermissionReplyRealm.class;
        }
        if (className.equals("UserTokenRealm")) {
            return UserTokenRealm.class;
        }
        if (className.equals("ReportItemRealm")) {
            return ReportItemRealm.class;
        }
        // These last two names resolve to classes in the jobs.models package. Nothing in the
        // string records the package, so the simple name alone decides.
        if (className.equals("UploadJobRealm")) {
            return UploadJobRealm.class;
        }
        // As in the mirror method, this final name costs a comparison against every other listed
        // name first.
        if (className.equals("AttachmentRealm")) {
            return AttachmentRealm.class;
        }
        // Any name not listed falls through here. Like its mirror method, this one throws rather
        // than returning null, so callers never receive a null class.
        throw getMissingProxyClassException(className);
    }

    /**
     * Reports whether clazz is one of the listed key-bearing model classes or a subtype of one.
     * Unlike the two mapping methods, it runs no class check and throws nothing for an unknown
     * class. CityRealm.class fails all tests and yields false, the same answer as for a known
     * class without a key, so false does not mean the class is known.
     */
    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        // Class.isAssignableFrom is true when clazz is the listed class or a subclass of it, and
        // the || chain stops at the first true; UserRealm.class, for example, is settled on the
        // third test. A null clazz makes the first call throw NullPointerException. This subtype
        // rule differs from the exact equality used above: a subclass of UserRealm answers true
        // here but would reach the exception in getSimpleClassNameImpl. Each class listed here
        // also appears in both mapping chains.
        return InstitutionModelRealm.class.isAssignableFrom(clazz) ||
                PermissionsGroupRealm.class.isAssignableFrom(clazz) ||
                UserRealm.class.isAssignableFrom(clazz) ||
                TimezoneRealm.class.isAssignableFrom(clazz) ||
                EventAdminRealm.class.isAssignableFrom(clazz) ||
                RoleRealm.class.isAssignableFrom(clazz) ||
                RoleSectionRealm.class.isAssignableFrom(clazz) ||
                PermissionRealm.class.isAssignableFrom(clazz) ||
                ContactRoleRealm.class.isAssignableFrom(clazz) ||
                HolidayRealm.class.isAssignableFrom(clazz) ||
                RoleUserRealm.class.isAssignableFrom(clazz) ||
                UserTokenRealm.class.isAssignableFrom(clazz) ||
                UploadJobRealm.class.isAssignableFrom(clazz);
    }
}
