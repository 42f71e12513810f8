/*
 * Reports, for a Realm module, whether each model class it knows is stored as an embedded object,
 * through a single override of the RealmProxyMediator hook isEmbedded. The method walks an if/else
 * chain comparing the requested class against every entity the module covers, drawn from both the
 * jobs models package and the realm entities package. It returns false for each of them, so none
 * of these types is treated as embedded. A class outside the chain gets no default answer; instead
 * the exception built by the inherited getMissingProxyClassException is thrown, which makes the
 * chain the module's list of known classes for this question. The method keeps no state, so calls
 * may come in any order.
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
 * The RealmModule annotation marks the class as a Realm module. The class set checked below must
 * stay in step with the entities the module handles, since any entity left out of the chain makes
 * isEmbedded throw rather than answer.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {

   /**
    * Overrides the mediator hook that reports whether a model class is embedded. The result comes
    * only from comparing clazz with each listed class in turn, and the first equal one decides.
    * Because every branch returns false, reordering branches never changes a result, only how many
    * comparisons run before the match, at most one per listed class.
    */
   @Override
   public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
       // Matching uses Class.equals, so only the exact class object counts: a subclass of a listed
       // entity matches no branch and reaches the final throw. A null clazz fails here with a
       // NullPointerException, before any branch is tried.
       if (clazz.equals(HolidayComingChildModelRealm.class)) {
           // False means instances of this class are kept as standalone objects rather than
           // embedded inside a parent; the same answer is given for every class below.
           return false;
       } else if (clazz.equals(WeekDayItemRealm.class)) {
           return false;
       } else if (clazz.equals(ZoomIntegrationRealmModel.class)) {
              return false;
       } else if (clazz.equals(CurriculumRealm.class)) {
              return false;
       } else if (clazz.equals(InstitutionModelRealm.class)) {
              return false;
       } else if (clazz.equals(ActivityRealm.class)) {
              return false;
       } else if (clazz.equals(CompanyModelRealm.class)) {
              return false;
       } else if (clazz.equals(UserStatusItemModelRealm.class)) {
              return false;
       } else if (clazz.equals(InstituteStaffModelRealm.class)) {
              return false;
       } else if (clazz.equals(RecipientsRealm.class)) {
              return false;
       } else if (clazz.equals(EventModelRealm.class)) {
              return false;
       } else if (clazz.equals(ProgramLinkRealm.class)) {
              return false;
       } else if (clazz.equals(MediaModelRealm.class)) {
              return false;
       } else if (clazz.equals(AttendingChildrenModelRealm.class)) {
              return false;
       } else if (clazz.equals(PermissionsGroupRealm.class)) {
              return false;
       } else if (clazz.equals(ChildContactRoleModelRealm.class)) {
              return false;
       } else if (clazz.equals(COELGroupRealm.class)) {
              return false;
       } else if (clazz.equals(NotificationItemRealm.class)) {
              return false;
       } else if (clazz.equals(GroupRealm.class)) {
              return false;
       } else if (clazz.equals(COELSubcategoryRealm.class)) {
              return false;
       } else if (clazz.equals(ChildPermissionRealm.class)) {
              return false;
       } else if (clazz.equals(UserRealm.class)) {
              return false;
       } else if (clazz.equals(EYOStrengthRealm.class)) {
              return false;
       } else if (clazz.equals(CurrencyRealm.class)) {
              return false;
       } else if (clazz.equals(ChildLeaveRequestModelRealm.class)) {
              return false;
       } else if (clazz.equals(CityRealm.class)) {
              return false;
       } else if (clazz.equals(YearLeavesRealm.class)) {
              return false;
       } else if (clazz.equals(NewsFeedModelRealm.class)) {
              return false;
       } else if (clazz.equals(TimezoneRealm.class)) {
              return false;
       } else if (clazz.equals(EventAdminRealm.class)) {
              return false;
       } else if (clazz.equals(PostItemModelRealm.class)) {
              return false;
       } else if (clazz.equals(EYOProgramRealm.class)) {
              return false;
       } else if (clazz.equals(RoleRealm.class)) {
              return false;
       } else if (clazz.equals(EventReplySectionRealm.class)) {
              return false;
       } else if (clazz.equals(UserReplyModelRealm.class)) {
              return false;
       } else if (clazz.equals(HolidayRepliesModelRealm.class)) {
              return false;
       } else if (clazz.equals(ChildModelRealm.class)) {
              return false;
       } else if (clazz.equals(RoleSectionRealm.class)) {
              return false;
       } else if (clazz.equals(ChildContactModelRealm.class)) {
              return false;
       } else if (clazz.equals(ChildPickupModelRealm.class)) {
              return false;
       } else if (clazz.equals(CommentModelRealm.class)) {
              return false;
       } else if (clazz.equals(RecipientRealm.class)) {
              return false;
       } else if (clazz.equals(UserIntegrationsRealmModel.class)) {
              return false;
       } else if (clazz.equals(PermissionRealm.class)) {
              return false;
       } else if (clazz.equals(ClassChildRealm.class)) {
              return false;
       } else if (clazz.equals(DayRealm.class)) {
              return false;
       } else if (clazz.equals(CountryRealm.class)) {
              return false;
       } else if (clazz.equals(EYOCategoryRealm.class)) {
              return false;
       } else if (clazz.equals(DailyReportRealm.class)) {
              return false;
       } else if (clazz.equals(NationalityRealm.class)) {
              return false;
       } else if (clazz.equals(ChildContactRelationModelRealm.class)) {
              return false;
       } else if (clazz.equals(COELCategoryRealm.class)) {
              return false;
       } else if (clazz.equals(ClassRealm.class)) {
              return false;
       } else if (clazz.equals(ChildInstitutionModelRealm.class)) {
              return false;
       } else if (clazz.equals(MonthLeavesRealm.class)) {
              return false;
       } else if (clazz.equals(ContactRoleRealm.class)) {
              return false;
       } else if (clazz.equals(CurriculumProgramRealm.class)) {
              return false;
       } else if (clazz.equals(EYOSubcategoryRealm.class)) {
              return false;
       } else if (clazz.equals(WeekRealm.class)) {
              return false;
       } else if (clazz.equals(EventUserRealm.class)) {
              return false;
       } else if (clazz.equals(InstituteSettingRealm.class)) {
              return false;
       } else if (clazz.equals(HolidayComingGroupModelRealm.class)) {
              return false;
       } else if (clazz.equals(AttendingRealm.class)) {
              return false;
       } else if (clazz.equals(NewsFeedItemModelRealm.class)) {
              return false;
       } else if (clazz.equals(UserModelRealm.class)) {
              return false;
       } else if (clazz.equals(ChildHealthModelRealm.class)) {
              return false;
       } else if (clazz.equals(EventReplyRealm.class)) {
              return false;
       } else if (clazz.equals(AgeBandRealm.class)) {
              return false;
       } else if (clazz.equals(COELProgramRealm.class)) {
              return false;
       } else if (clazz.equals(InstituteSettingsRealm.class)) {
              return false;
       } else if (clazz.equals(ChildLeavesRealm.class)) {
              return false;
       } else if (clazz.equals(WeekDaysRealm.class)) {
              return false;
       } else if (clazz.equals(AddressModelRealm.class)) {
              return false;
       } else if (clazz.equals(AuthorModelRealm.class)) {
              return false;
       } else if (clazz.equals(HolidayRealm.class)) {
              return false;
       } else if (clazz.equals(CalendarDataRealm.class)) {
              return false;
       } else if (clazz.equals(RoleUserRealm.class)) {
              return false;
       } else if (clazz.equals(LeaveRealm.class)) {
              return false;
       } else if (clazz.equals(PermissionReplyRealm.class)) {
              return false;
       } else if (clazz.equals(UserTokenRealm.class)) {
              return false;
       } else if (clazz.equals(ReportItemRealm.class)) {
              return false;
       } else if (clazz.equals(UploadJobRealm.class)) {
              return false;
       } else if (clazz.equals(AttachmentRealm.class)) {
              return false;
       } else {
           // The inherited helper builds the exception and this method throws it. Callers
           // therefore get an exception rather than a guessed true or false for a class the module
           // does not list.
           throw getMissingProxyClassException(clazz);
       }
   }

}
