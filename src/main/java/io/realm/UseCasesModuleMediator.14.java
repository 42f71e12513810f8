/*
 * Rejects embedded-object updates for each model class this Realm module recognises, and gives the
 * Realm mediator base class a fixed flag. updateEmbeddedObject first recovers the model class from
 * the managed object's proxy. It then walks an if/else chain of exact class comparisons and throws
 * a not-embedded exception naming the matched class, or a missing-proxy exception when nothing
 * matches, so no path returns normally. transformerApplied takes no input and always answers true.
 * Neither method reads or writes fields, so the mediator holds no state of its own and its methods
 * can be called in any order.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import java.util.Map;
import java.util.Set;

/**
 * The RealmModule annotation marks this class as a Realm module. The set of classes compared in
 * the chain below is the set this mediator answers for, and anything outside it reaches the
 * missing-proxy branch.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {

    /**
     * A null realmObject fails with a NullPointerException from getClass() before any comparison
     * runs. The chain has 83 branches: 81 for classes in the entities package and 2 for classes in
     * the jobs package. Because every branch, including the final else, throws, a caller gets an
     * error report rather than an updated object for every class, listed or not.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedObject, E realmObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The model class is the superclass of the managed proxy class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Class.equals compares Class objects by identity, so matching is exact and a subclass of
        // a listed model does not match its parent's branch. Each class can equal at most one
        // branch, so the order of branches changes only how many comparisons run, not which
        // exception results. For example, for a managed CityRealm proxy, clazz is CityRealm.class,
        // every earlier comparison is false, and the CityRealm branch throws. If realmObject is a
        // plain model instance rather than a proxy, getSuperclass yields its direct parent, and
        // the final else runs unless that parent is itself listed.
        if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingChildModelRealm.class)) {
            // The helper builds the exception and this line throws it. The message argument is the
            // fully qualified class name written as a string literal, not derived from clazz.
            // Renaming or moving a model class therefore means editing both the class reference in
            // the condition and this string, or the message will name the old location.
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.HolidayComingChildModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDayItemRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.WeekDayItemRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.CurriculumRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.InstitutionModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.InstitutionModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ActivityRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ActivityRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CompanyModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.CompanyModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserStatusItemModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.UserStatusItemModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteStaffModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.InstituteStaffModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientsRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.RecipientsRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EventModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.EventModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ProgramLinkRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ProgramLinkRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.MediaModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.MediaModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingChildrenModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.AttendingChildrenModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionsGroupRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.PermissionsGroupRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRoleModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ChildContactRoleModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.COELGroupRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.COELGroupRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.NotificationItemRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.NotificationItemRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.GroupRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.GroupRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.COELSubcategoryRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.COELSubcategoryRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPermissionRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ChildPermissionRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserRealm.class)) {
            // UserRealm here and UserModelRealm further down are separate classes with separate
            // branches. Removing either branch sends that class to the missing-proxy exception
            // instead of the not-embedded one.
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.UserRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOStrengthRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.EYOStrengthRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CurrencyRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.CurrencyRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CityRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.CityRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.YearLeavesRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.YearLeavesRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.NewsFeedModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.TimezoneRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.TimezoneRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EventAdminRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.EventAdminRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.PostItemModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.PostItemModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOProgramRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.EYOProgramRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.RoleRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplySectionRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.EventReplySectionRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserReplyModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.UserReplyModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRepliesModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.HolidayRepliesModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ChildModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleSectionRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.RoleSectionRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ChildContactModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPickupModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ChildPickupModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CommentModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.CommentModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientRealm.class)) {
            // RecipientRealm and RecipientsRealm, near the top, differ by one letter but are
            // separate classes, each needing its own branch. Because matching is exact, one branch
            // never covers both.
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.RecipientRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserIntegrationsRealmModel.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.UserIntegrationsRealmModel");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.PermissionRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassChildRealm.class)) {
            // ClassChildRealm and ClassRealm, further down, are distinct branches. equals does not
            // match on a shared name prefix, so each keeps its own comparison and its own literal.
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ClassChildRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.DayRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.DayRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CountryRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.CountryRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOCategoryRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.EYOCategoryRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.DailyReportRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.DailyReportRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.NationalityRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.NationalityRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRelationModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ChildContactRelationModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.COELCategoryRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.COELCategoryRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ClassRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildInstitutionModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ChildInstitutionModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.MonthLeavesRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.MonthLeavesRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ContactRoleRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ContactRoleRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumProgramRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.CurriculumProgramRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOSubcategoryRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.EYOSubcategoryRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.WeekRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EventUserRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.EventUserRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingRealm.class)) {
            // InstituteSettingRealm and InstituteSettingsRealm, further down, are two distinct
            // classes with two branches. Each literal must match its own class reference, or the
            // message names the other class.
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.InstituteSettingRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.AttendingRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedItemModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.NewsFeedItemModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.UserModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildHealthModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ChildHealthModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplyRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.EventReplyRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.AgeBandRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.AgeBandRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.COELProgramRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.COELProgramRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingsRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.InstituteSettingsRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeavesRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ChildLeavesRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDaysRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.WeekDaysRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.AddressModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.AddressModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.AuthorModelRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.AuthorModelRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.HolidayRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.CalendarDataRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.CalendarDataRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleUserRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.RoleUserRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.LeaveRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.LeaveRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionReplyRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.PermissionReplyRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.UserTokenRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.UserTokenRealm");
        } else if (clazz.equals(eu.soldebex.data.realm.entities.ReportItemRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.realm.entities.ReportItemRealm");
        } else if (clazz.equals(eu.soldebex.data.jobs.models.UploadJobRealm.class)) {
            // The last two branches test classes from the eu.soldebex.data.jobs.models package
            // rather than the entities package, so this module's class list spans both packages. A
            // model added to either package needs its own branch here to get the not-embedded
            // error rather than the missing-proxy one.
            throw getNotEmbeddedClassException("eu.soldebex.data.jobs.models.UploadJobRealm");
        } else if (clazz.equals(eu.soldebex.data.jobs.models.AttachmentRealm.class)) {
            throw getNotEmbeddedClassException("eu.soldebex.data.jobs.models.AttachmentRealm");
        } else {
            // This branch is reached only when clazz equals none of the listed classes, for
            // instance a model outside this module, or a non-proxy object whose parent is
            // unlisted. Unlike the branches above, this helper receives the Class object itself
            // rather than a name string.
            throw getMissingProxyClassException(clazz);
        }

    }

    /**
     * This overrides the base mediator's query. The result is a constant, so whatever the base
     * class or its callers derive from it applies the same way to every model class in this
     * module.
     */
    @Override
    public boolean transformerApplied() {
        // No parameter, field or condition is consulted, so the answer cannot differ between
        // calls, realms or threads.
        return true;
    }
}
