/*
 * Writes a collection of Realm model objects by insert-or-update, handing each write to the
 * generated proxy class for the model's type. The runtime class of the first element selects the
 * proxy, with managed objects mapped to their model superclass. The first element is written on
 * its own through the proxy's single-object insertOrUpdate. The same iterator, now past that
 * element, is then passed to the proxy's iterator-based insertOrUpdate for the rest. One HashMap
 * is created per call and passed to both proxy calls. Two if-else chains, one per step, list the
 * same model classes in the same order, and each ends by throwing the exception built by
 * getMissingProxyClassException.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import java.util.Collection;
import java.util.Iterator;

/*
 * Insert-or-update dispatch that routes each model to its generated proxy.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {

    /**
     * Resolves the model class once, from the first element, and never checks the others, so
     * callers must pass objects that all share one model class. Every element after the first is
     * handed to the proxy chosen for the first, whatever its own runtime type. An empty collection
     * returns at once with nothing written and no exception. A class with no branch throws before
     * any write is made.
     */
    @Override
    @SuppressWarnings("cast")
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator is created once and used by both steps. The first step takes one element
        // from it. The second step receives it with its cursor already past that element, which is
        // what keeps the first object from being written twice.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Initial capacity equals the collection size. For example, 5 objects give new HashMap(5),
        // which HashMap rounds up to a table of 8 with a resize threshold of 6. An empty
        // collection gives capacity 0, which HashMap accepts. The map lives only for this call and
        // is the same instance in the single-object call and the iterator call below.
        java.util.HashMap<RealmModel,Long> cache = new java.util.HashMap<RealmModel,Long>(objects.size());
        // With no elements the whole body is skipped: nothing is written, the map stays empty, and
        // no exception is thrown, even though no model class can be worked out.
        if (iterator.hasNext()) {
            // Taking the first element advances the shared iterator by one. If that element is
            // null, the class lookup that follows throws NullPointerException, because instanceof
            // is false for null and getClass() is then called on it.
            RealmModel first = iterator.next();
            // Managed objects are proxies, so the model class is their superclass.
            Class clazz = (first instanceof RealmObjectProxy) ? first.getClass().getSuperclass() : first.getClass();

            // Each test uses Class.equals, which is identity, so only the exact model class
            // matches. A subclass of a model that is not a RealmObjectProxy keeps its own class
            // and falls through to the throw. So does a same-named class loaded by another class
            // loader. Every class appears once, so at most one branch matches, and branch order
            // only changes how many comparisons run.
            if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingChildModelRealm.class)) {
                // The cast holds because clazz equals HolidayComingChildModelRealm, so first is
                // either that class or a proxy whose superclass it is. When editing any branch,
                // the compared class and the cast must name the same model, or the cast throws
                // ClassCastException. Being first in the chain, this branch is reached after a
                // single equals test.
                eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.HolidayComingChildModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDayItemRealm.class)) {
                // WeekDayItemRealm and WeekDaysRealm are distinct classes. With exact matching, an
                // element of one never takes the other's branch, so each needs its own entry here
                // and in the second chain.
                eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.WeekDayItemRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel.class)) {
                // Every branch in both chains names its proxy the same way: the model's qualified
                // name with dots replaced by underscores, followed by RealmProxy.
                // ZoomIntegrationRealmModel therefore maps to a proxy ending in
                // ZoomIntegrationRealmModelRealmProxy.
                eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumRealm.class)) {
                // Only this single-object call receives first. The cache passed with it is the
                // same map that the iterator call for CurriculumRealm receives later, so both
                // calls work on one shared map.
                eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.CurriculumRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.InstitutionModelRealm.class)) {
                // Reaching this branch takes five equals tests, because four classes are checked
                // before it. For a collection of two or more, the second chain repeats the same
                // five tests, ten in all, however many elements follow.
                eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.InstitutionModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ActivityRealm.class)) {
                // A managed ActivityRealm has its proxy class as getClass(), and getSuperclass()
                // returns ActivityRealm. An unmanaged ActivityRealm has ActivityRealm as
                // getClass(). Both therefore reach this branch and the same proxy.
                eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ActivityRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CompanyModelRealm.class)) {
                // CompanyModelRealm is the seventh class tested. A collection of these costs seven
                // comparisons here plus seven in the second chain when more than one element is
                // given.
                eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.CompanyModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserStatusItemModelRealm.class)) {
                eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.UserStatusItemModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteStaffModelRealm.class)) {
                eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.InstituteStaffModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientsRealm.class)) {
                // RecipientsRealm and RecipientRealm differ by one letter but are separate
                // classes. Exact matching sends each to its own branch, and the RecipientRealm
                // branch comes much later in both chains.
                eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.RecipientsRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EventModelRealm.class)) {
                // Trace for three EventModelRealm objects e1, e2, e3: clazz is EventModelRealm, e1
                // is written by this call, and then the second chain hands over the iterator,
                // which still holds e2 and e3.
                eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.EventModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ProgramLinkRealm.class)) {
                eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ProgramLinkRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.MediaModelRealm.class)) {
                eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.MediaModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingChildrenModelRealm.class)) {
                eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.AttendingChildrenModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionsGroupRealm.class)) {
                // PermissionsGroupRealm is matched only by its exact class. PermissionRealm,
                // ChildPermissionRealm and PermissionReplyRealm each have their own branches, so
                // the shared word in the names has no effect on dispatch.
                eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.PermissionsGroupRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRoleModelRealm.class)) {
                eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ChildContactRoleModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.COELGroupRealm.class)) {
                eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.COELGroupRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.NotificationItemRealm.class)) {
                eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.NotificationItemRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.GroupRealm.class)) {
                // GroupRealm is tested before COELGroupRealm's later use in the second chain, but
                // order does not matter here. Each class is distinct, so a COELGroupRealm never
                // matches this test, and a GroupRealm never matches the COELGroupRealm test.
                eu_soldebex_data_realm_entities_GroupRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.GroupRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.COELSubcategoryRealm.class)) {
                eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.COELSubcategoryRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPermissionRealm.class)) {
                eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ChildPermissionRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserRealm.class)) {
                // UserRealm and UserModelRealm are unrelated as far as this chain is concerned. A
                // UserRealm stops here after 22 tests, while a UserModelRealm continues to its own
                // branch further down.
                eu_soldebex_data_realm_entities_UserRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.UserRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOStrengthRealm.class)) {
                eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.EYOStrengthRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CurrencyRealm.class)) {
                eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.CurrencyRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm.class)) {
                // ChildLeaveRequestModelRealm has its own proxy, separate from ChildLeavesRealm's.
                // A collection must not mix them, since only the first element's class is ever
                // tested.
                eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CityRealm.class)) {
                // Mixed-collection trace: for [city, country], clazz is CityRealm and city is
                // written here. The iterator still holding country is then passed to the CityRealm
                // proxy's iterator method. This method never compares country's class.
                eu_soldebex_data_realm_entities_CityRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.CityRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.YearLeavesRealm.class)) {
                eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.YearLeavesRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedModelRealm.class)) {
                // NewsFeedModelRealm and NewsFeedItemModelRealm are matched separately by exact
                // class. Each appears once in each chain.
                eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.NewsFeedModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.TimezoneRealm.class)) {
                eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.TimezoneRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EventAdminRealm.class)) {
                eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.EventAdminRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.PostItemModelRealm.class)) {
                eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.PostItemModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOProgramRealm.class)) {
                eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.EYOProgramRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleRealm.class)) {
                eu_soldebex_data_realm_entities_RoleRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.RoleRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplySectionRealm.class)) {
                // EventReplySectionRealm and EventReplyRealm are distinct. A section object never
                // reaches the EventReplyRealm proxy through this chain unless it follows an
                // EventReplyRealm first element in the same collection.
                eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.EventReplySectionRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserReplyModelRealm.class)) {
                eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.UserReplyModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRepliesModelRealm.class)) {
                eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.HolidayRepliesModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildModelRealm.class)) {
                // A managed ChildModelRealm resolves through getSuperclass() to ChildModelRealm
                // and matches here. The other Child-prefixed models each have their own branches
                // and proxies.
                eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ChildModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleSectionRealm.class)) {
                eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.RoleSectionRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactModelRealm.class)) {
                eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ChildContactModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPickupModelRealm.class)) {
                eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ChildPickupModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CommentModelRealm.class)) {
                eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.CommentModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientRealm.class)) {
                // RecipientRealm is the 42nd class tested, so a collection of them costs 42 equals
                // calls per chain before its proxy is called.
                eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.RecipientRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserIntegrationsRealmModel.class)) {
                eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.UserIntegrationsRealmModel) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionRealm.class)) {
                // PermissionRealm is matched exactly, so PermissionsGroupRealm and
                // PermissionReplyRealm objects never take this branch even though they share part
                // of the name.
                eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.PermissionRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassChildRealm.class)) {
                eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ClassChildRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.DayRealm.class)) {
                eu_soldebex_data_realm_entities_DayRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.DayRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CountryRealm.class)) {
                eu_soldebex_data_realm_entities_CountryRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.CountryRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOCategoryRealm.class)) {
                eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.EYOCategoryRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.DailyReportRealm.class)) {
                eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.DailyReportRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.NationalityRealm.class)) {
                eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.NationalityRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRelationModelRealm.class)) {
                eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ChildContactRelationModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.COELCategoryRealm.class)) {
                eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.COELCategoryRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassRealm.class)) {
                // ClassRealm and ClassChildRealm are separate models with separate proxies. Exact
                // matching keeps them apart.
                eu_soldebex_data_realm_entities_ClassRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ClassRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildInstitutionModelRealm.class)) {
                eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ChildInstitutionModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.MonthLeavesRealm.class)) {
                eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.MonthLeavesRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ContactRoleRealm.class)) {
                eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ContactRoleRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumProgramRealm.class)) {
                eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.CurriculumProgramRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOSubcategoryRealm.class)) {
                eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.EYOSubcategoryRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekRealm.class)) {
                // WeekRealm is unrelated here to WeekDaysRealm and WeekDayItemRealm. Each of the
                // three has one branch per chain.
                eu_soldebex_data_realm_entities_WeekRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.WeekRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EventUserRealm.class)) {
                eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.EventUserRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingRealm.class)) {
                // InstituteSettingRealm and InstituteSettingsRealm differ only by a trailing s.
                // Class.equals keeps them apart, so the right proxy depends on the exact class of
                // the first element.
                eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.InstituteSettingRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm.class)) {
                eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingRealm.class)) {
                eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.AttendingRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedItemModelRealm.class)) {
                eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.NewsFeedItemModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserModelRealm.class)) {
                // UserModelRealm is the 65th class tested. A collection of them runs 65 equals
                // calls in this chain and, if it has more than one element, 65 more in the second
                // chain.
                eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.UserModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildHealthModelRealm.class)) {
                eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ChildHealthModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplyRealm.class)) {
                eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.EventReplyRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.AgeBandRealm.class)) {
                eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.AgeBandRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.COELProgramRealm.class)) {
                eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.COELProgramRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingsRealm.class)) {
                eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.InstituteSettingsRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeavesRealm.class)) {
                eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ChildLeavesRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDaysRealm.class)) {
                eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.WeekDaysRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.AddressModelRealm.class)) {
                eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.AddressModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.AuthorModelRealm.class)) {
                eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.AuthorModelRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRealm.class)) {
                // HolidayRealm is matched exactly, so HolidayComingChildModelRealm,
                // HolidayComingGroupModelRealm and HolidayRepliesModelRealm objects never reach
                // this branch.
                eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.HolidayRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CalendarDataRealm.class)) {
                eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.CalendarDataRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleUserRealm.class)) {
                eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.RoleUserRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.LeaveRealm.class)) {
                eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.LeaveRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionReplyRealm.class)) {
                eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.PermissionReplyRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserTokenRealm.class)) {
                // For a single UserTokenRealm, this call is the whole write: the following
                // hasNext() is false, so the second chain is skipped.
                eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.UserTokenRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ReportItemRealm.class)) {
                eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.realm.entities.ReportItemRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.jobs.models.UploadJobRealm.class)) {
                // UploadJobRealm comes from a different package than the models above it. Dispatch
                // is by Class object, so the package has no effect, and its proxy name also embeds
                // that package.
                eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.jobs.models.UploadJobRealm) first, cache);
            } else if (clazz.equals(eu.soldebex.data.jobs.models.AttachmentRealm.class)) {
                // AttachmentRealm is the last of 83 classes. One AttachmentRealm costs 83 equals
                // calls, and ten of them cost 166, 83 per chain, independent of the element count.
                eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.insertOrUpdate(realm, (eu.soldebex.data.jobs.models.AttachmentRealm) first, cache);
            } else {
                // Reached when the first element's class has no branch. Nothing has been written
                // at this point, because the only writes happen inside the branches. The iterator
                // has advanced past the first element, and the exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
            // Skipped when the collection held exactly one element, so a single object is written
            // only through the single-object call.
            if (iterator.hasNext()) {
                // The second chain tests the same clazz, taken from the first element, and not the
                // classes of the remaining ones. Both chains list the same classes in the same
                // order, so adding a model means adding a branch to each.
                if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingChildModelRealm.class)) {
                    // The iterator is passed rather than the collection, so the proxy sees only
                    // elements two onward. The same cache map that the single-object call received
                    // is passed along with it.
                    eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDayItemRealm.class)) {
                    // The proxy chosen here is always the one that wrote the first element,
                    // because both chains test the same clazz against the same list.
                    eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel.class)) {
                    eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumRealm.class)) {
                    eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.InstitutionModelRealm.class)) {
                    eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ActivityRealm.class)) {
                    eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CompanyModelRealm.class)) {
                    eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserStatusItemModelRealm.class)) {
                    eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteStaffModelRealm.class)) {
                    eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientsRealm.class)) {
                    // Only realm, the iterator and the cache reach the proxy. The first
                    // RecipientsRealm was already taken from the iterator and is not handed over
                    // again.
                    eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EventModelRealm.class)) {
                    // Continuing the EventModelRealm trace: this call receives the iterator with
                    // e2 and e3 still to come, together with the map passed when e1 was written.
                    eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ProgramLinkRealm.class)) {
                    eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.MediaModelRealm.class)) {
                    eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingChildrenModelRealm.class)) {
                    eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionsGroupRealm.class)) {
                    eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRoleModelRealm.class)) {
                    eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.COELGroupRealm.class)) {
                    eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.NotificationItemRealm.class)) {
                    eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.GroupRealm.class)) {
                    eu_soldebex_data_realm_entities_GroupRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.COELSubcategoryRealm.class)) {
                    eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPermissionRealm.class)) {
                    eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserRealm.class)) {
                    // A UserRealm collection reaches this branch after 22 tests, the same count as
                    // in the first chain, because the two lists match position for position.
                    eu_soldebex_data_realm_entities_UserRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOStrengthRealm.class)) {
                    eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CurrencyRealm.class)) {
                    eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm.class)) {
                    eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CityRealm.class)) {
                    // Continuing the mixed trace: country arrives here inside the iterator and is
                    // handed to the CityRealm proxy, because clazz was fixed by city.
                    eu_soldebex_data_realm_entities_CityRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.YearLeavesRealm.class)) {
                    eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedModelRealm.class)) {
                    eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.TimezoneRealm.class)) {
                    eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EventAdminRealm.class)) {
                    eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.PostItemModelRealm.class)) {
                    eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOProgramRealm.class)) {
                    eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleRealm.class)) {
                    eu_soldebex_data_realm_entities_RoleRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplySectionRealm.class)) {
                    eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserReplyModelRealm.class)) {
                    eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRepliesModelRealm.class)) {
                    eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildModelRealm.class)) {
                    // For a managed ChildModelRealm first element, clazz is already the model
                    // class, so the iterator call here goes to the same proxy as the single-object
                    // call did.
                    eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleSectionRealm.class)) {
                    eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactModelRealm.class)) {
                    eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPickupModelRealm.class)) {
                    eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CommentModelRealm.class)) {
                    eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientRealm.class)) {
                    eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserIntegrationsRealmModel.class)) {
                    eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionRealm.class)) {
                    eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassChildRealm.class)) {
                    eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.DayRealm.class)) {
                    eu_soldebex_data_realm_entities_DayRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CountryRealm.class)) {
                    eu_soldebex_data_realm_entities_CountryRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOCategoryRealm.class)) {
                    eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.DailyReportRealm.class)) {
                    eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.NationalityRealm.class)) {
                    eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRelationModelRealm.class)) {
                    eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.COELCategoryRealm.class)) {
                    eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassRealm.class)) {
                    // ClassRealm is the 53rd class in this chain, as it is in the first, so the
                    // branch found here matches the one that wrote the first element.
                    eu_soldebex_data_realm_entities_ClassRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildInstitutionModelRealm.class)) {
                    eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.MonthLeavesRealm.class)) {
                    eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ContactRoleRealm.class)) {
                    eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumProgramRealm.class)) {
                    eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOSubcategoryRealm.class)) {
                    eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekRealm.class)) {
                    eu_soldebex_data_realm_entities_WeekRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EventUserRealm.class)) {
                    eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingRealm.class)) {
                    eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm.class)) {
                    eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingRealm.class)) {
                    eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedItemModelRealm.class)) {
                    eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserModelRealm.class)) {
                    // Only the first element's class was resolved through getSuperclass(). Managed
                    // objects later in the iterator are not resolved here.
                    eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildHealthModelRealm.class)) {
                    eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplyRealm.class)) {
                    eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.AgeBandRealm.class)) {
                    eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.COELProgramRealm.class)) {
                    eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingsRealm.class)) {
                    eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeavesRealm.class)) {
                    eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDaysRealm.class)) {
                    eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.AddressModelRealm.class)) {
                    eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.AuthorModelRealm.class)) {
                    eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRealm.class)) {
                    // HolidayRealm remaining elements go to the same proxy as the first. This
                    // chain does not distinguish them from other Holiday-prefixed models, because
                    // it never inspects them.
                    eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CalendarDataRealm.class)) {
                    eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleUserRealm.class)) {
                    eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.LeaveRealm.class)) {
                    eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionReplyRealm.class)) {
                    eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserTokenRealm.class)) {
                    eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ReportItemRealm.class)) {
                    eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.jobs.models.UploadJobRealm.class)) {
                    // UploadJobRealm remaining elements take this branch whenever the first
                    // element was an UploadJobRealm, including a managed one resolved to its
                    // superclass.
                    eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.jobs.models.AttachmentRealm.class)) {
                    // AttachmentRealm is last here too, so a multi-element AttachmentRealm
                    // collection runs the full 83 tests in this chain after the 83 in the first.
                    eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    // Because the first chain already matched clazz, this is reached only when the
                    // second chain lacks a class the first one lists. The first element would then
                    // already have been written when the exception is thrown, so both chains must
                    // be kept in step.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

}
