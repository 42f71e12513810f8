/*
 * Routes a bulk insert of model objects into a Realm to the proxy class that matches their model
 * type. The method takes the class of the first element, unwrapping a managed proxy to its model
 * superclass, and compares it by exact equality against each model class this mediator knows. The
 * matching proxy's single-object insert writes that first element. If more elements remain, the
 * same proxy's iterator-based insert receives the rest from the same iterator. One cache map is
 * passed to both calls, and an unmatched class raises the inherited getMissingProxyClassException
 * before anything is written.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import java.util.Collection;
import java.util.Iterator;

/**
 * Realm module mediator that fulfils RealmProxyMediator's bulk insert by dispatching to one
 * generated proxy class per model. The class is package-private. Its two if-else chains below must
 * list the same model classes, because the first chain handles the first element and the second
 * chain handles everything after it.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {

    /**
     * Inserts the collection using only the first element's model class to pick the proxy, so the
     * whole collection is treated as one model type. With an empty collection, nothing is written
     * and nothing is thrown. With one element, only the single-object insert runs. With three
     * CityRealm objects, element one goes to the CityRealm proxy's insert(realm, object, cache).
     * The iterator, now positioned at element two, then goes to that same proxy's iterator
     * overload with the same cache.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // Created once and shared by both dispatch steps. next() below takes the first element, so
        // the iterator handed on later starts at the second. A null collection fails here with
        // NullPointerException, before the map is built.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // The initial capacity comes from the collection size. HashMap rounds it up to a power of
        // two and resizes once entries pass three quarters of the table. For 16 objects the table
        // starts with 16 slots and grows when a 13th entry is added. The same map is passed to
        // every proxy call in this method, so the second step sees what the first recorded.
        java.util.Map<RealmModel,Long> cache = new java.util.HashMap<RealmModel,Long>(objects.size());
        // Everything below, including the class lookup, needs a first element. An empty collection
        // therefore returns here with the new map simply discarded.
        if (iterator.hasNext()) {
            // This element alone decides the model class for the whole call. If it is null,
            // instanceof yields false and the getClass() call in the ternary below throws
            // NullPointerException. Managed and unmanaged objects of one model resolve to the same
            // class, so a mix of the two still reaches the same proxy.
            RealmModel object = iterator.next();
            // proxies are subclasses of the model class, so dispatch on the model class
            @SuppressWarnings("unchecked")
            Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Each test is Class.equals, an exact match, so an object whose class only extends a
            // model without being a Realm proxy matches no branch and ends in the exception below.
            // No two branches name the same class, so their order affects only how many
            // comparisons run before a match. A class near the end is compared against every
            // earlier one first.
            if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingChildModelRealm.class)) {
                // The cast cannot fail here. clazz equals this model class, and the object is
                // either an instance of it or of a proxy subclass of it. This single-object insert
                // has to run before the iterator overload, because next() has already taken this
                // element off the iterator. Skipping the call would silently drop the first
                // object.
                io.realm.eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.HolidayComingChildModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDayItemRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.WeekDayItemRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel.class)) {
                // The proxy name is the model's fully qualified name with dots turned into
                // underscores, followed by RealmProxy. That holds even when the simple name
                // already ends in RealmModel, as here, which gives
                // ZoomIntegrationRealmModelRealmProxy.
                io.realm.eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumRealm.class)) {
                // CurriculumRealm and CurriculumProgramRealm further down are distinct classes
                // with distinct proxies. Because the test is exact, neither name's shared prefix
                // lets one branch catch the other's objects.
                io.realm.eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.CurriculumRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.InstitutionModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.InstitutionModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ActivityRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ActivityRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CompanyModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.CompanyModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserStatusItemModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.UserStatusItemModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteStaffModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.InstituteStaffModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientsRealm.class)) {
                // RecipientsRealm here and RecipientRealm further down differ by one letter but
                // are separate models with separate proxies. When editing either branch, keep the
                // class literal and the proxy name paired with each other.
                io.realm.eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.RecipientsRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EventModelRealm.class)) {
                // EventModelRealm is one of several Event-prefixed models (EventAdminRealm,
                // EventReplyRealm, EventReplySectionRealm, EventUserRealm). Each of them is
                // matched only by its own branch.
                io.realm.eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.EventModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ProgramLinkRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ProgramLinkRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.MediaModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.MediaModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingChildrenModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.AttendingChildrenModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionsGroupRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.PermissionsGroupRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRoleModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ChildContactRoleModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.COELGroupRealm.class)) {
                // Upper-case prefixes such as COEL and EYO carry over unchanged into the proxy
                // class names, so the proxy for COELGroupRealm is the COELGroupRealmRealmProxy
                // called here.
                io.realm.eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.COELGroupRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.NotificationItemRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.NotificationItemRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.GroupRealm.class)) {
                // GroupRealm matches only objects of exactly that class. COELGroupRealm and
                // PermissionsGroupRealm share the suffix but are caught by their own branches.
                io.realm.eu_soldebex_data_realm_entities_GroupRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.GroupRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.COELSubcategoryRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.COELSubcategoryRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPermissionRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ChildPermissionRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserRealm.class)) {
                // UserRealm is a different model from UserModelRealm, UserTokenRealm,
                // UserReplyModelRealm and UserStatusItemModelRealm, each of which has its own
                // branch. The cast on this line depends on the class literal above matching the
                // proxy named here.
                io.realm.eu_soldebex_data_realm_entities_UserRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.UserRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOStrengthRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.EYOStrengthRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CurrencyRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.CurrencyRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CityRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_CityRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.CityRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.YearLeavesRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.YearLeavesRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.NewsFeedModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.TimezoneRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.TimezoneRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EventAdminRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.EventAdminRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.PostItemModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.PostItemModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOProgramRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.EYOProgramRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_RoleRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.RoleRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplySectionRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.EventReplySectionRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserReplyModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.UserReplyModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRepliesModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.HolidayRepliesModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildModelRealm.class)) {
                // ChildModelRealm is matched only exactly. The many Child-prefixed models
                // (contacts, pickups, health, leaves, permissions and so on) are each separate
                // entries.
                io.realm.eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ChildModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleSectionRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.RoleSectionRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ChildContactModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPickupModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ChildPickupModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CommentModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.CommentModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.RecipientRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserIntegrationsRealmModel.class)) {
                io.realm.eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.UserIntegrationsRealmModel) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionRealm.class)) {
                // PermissionRealm, PermissionsGroupRealm, ChildPermissionRealm and
                // PermissionReplyRealm are four separate models. An object of any one of them
                // reaches only that model's proxy.
                io.realm.eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.PermissionRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassChildRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ClassChildRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.DayRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_DayRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.DayRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CountryRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_CountryRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.CountryRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOCategoryRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.EYOCategoryRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.DailyReportRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.DailyReportRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.NationalityRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.NationalityRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRelationModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ChildContactRelationModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.COELCategoryRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.COELCategoryRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassRealm.class)) {
                // ClassRealm and ClassChildRealm are distinct entries. The test compares Class
                // objects, not names, so the word Class in these model names has no special
                // effect.
                io.realm.eu_soldebex_data_realm_entities_ClassRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ClassRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildInstitutionModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ChildInstitutionModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.MonthLeavesRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.MonthLeavesRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ContactRoleRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ContactRoleRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumProgramRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.CurriculumProgramRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOSubcategoryRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.EYOSubcategoryRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekRealm.class)) {
                // WeekRealm, WeekDaysRealm and WeekDayItemRealm are three separate models, each
                // dispatched to its own proxy.
                io.realm.eu_soldebex_data_realm_entities_WeekRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.WeekRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EventUserRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.EventUserRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingRealm.class)) {
                // InstituteSettingRealm here and InstituteSettingsRealm further down differ only
                // by a trailing s. Both are listed, and each maps to the proxy carrying its own
                // exact name.
                io.realm.eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.InstituteSettingRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.AttendingRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedItemModelRealm.class)) {
                // NewsFeedItemModelRealm and NewsFeedModelRealm are separate models. The item
                // class is matched here and the feed class by its earlier branch.
                io.realm.eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.NewsFeedItemModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.UserModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildHealthModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ChildHealthModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplyRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.EventReplyRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.AgeBandRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.AgeBandRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.COELProgramRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.COELProgramRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingsRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.InstituteSettingsRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeavesRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ChildLeavesRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDaysRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.WeekDaysRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.AddressModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.AddressModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.AuthorModelRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.AuthorModelRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRealm.class)) {
                // HolidayRealm is matched exactly. HolidayComingChildModelRealm,
                // HolidayComingGroupModelRealm and HolidayRepliesModelRealm each have their own
                // branch.
                io.realm.eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.HolidayRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.CalendarDataRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.CalendarDataRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleUserRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.RoleUserRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.LeaveRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.LeaveRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionReplyRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.PermissionReplyRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.UserTokenRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.UserTokenRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.realm.entities.ReportItemRealm.class)) {
                io.realm.eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.insert(realm, (eu.soldebex.data.realm.entities.ReportItemRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.jobs.models.UploadJobRealm.class)) {
                // The last two models come from a second package, jobs.models, rather than the
                // entities package. The proxy name carries that package path, so this proxy's
                // prefix differs from the entities proxies.
                io.realm.eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.insert(realm, (eu.soldebex.data.jobs.models.UploadJobRealm) object, cache);
            } else if (clazz.equals(eu.soldebex.data.jobs.models.AttachmentRealm.class)) {
                io.realm.eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.insert(realm, (eu.soldebex.data.jobs.models.AttachmentRealm) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Only the first element has been consumed so far. For a one-element collection this
            // is false and the method ends after a single insert.
            if (iterator.hasNext()) {
                // This chain mirrors the first one with the same classes in the same order, but
                // calls the overload that takes the iterator. A model added only to the first
                // chain would have its first object written and would then fall through to the
                // exception at the end of this chain once a second object followed.
                if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingChildModelRealm.class)) {
                    // clazz was resolved from the first element and is not rechecked here, so this
                    // proxy receives whatever the iterator still yields. The cache passed is the
                    // same map the single-object insert above already used.
                    io.realm.eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDayItemRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.InstitutionModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ActivityRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CompanyModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserStatusItemModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteStaffModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientsRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EventModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ProgramLinkRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.MediaModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingChildrenModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionsGroupRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRoleModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.COELGroupRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.NotificationItemRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.GroupRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_GroupRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.COELSubcategoryRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPermissionRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserRealm.class)) {
                    // Matches the same UserRealm literal as the first chain. Updating one chain
                    // without the other would send the first and later elements of one collection
                    // through different code paths.
                    io.realm.eu_soldebex_data_realm_entities_UserRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOStrengthRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CurrencyRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CityRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_CityRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.YearLeavesRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.TimezoneRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EventAdminRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.PostItemModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOProgramRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_RoleRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplySectionRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserReplyModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRepliesModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleSectionRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildPickupModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CommentModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.RecipientRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserIntegrationsRealmModel.class)) {
                    io.realm.eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassChildRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.DayRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_DayRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CountryRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_CountryRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOCategoryRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.DailyReportRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.NationalityRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRelationModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.COELCategoryRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ClassRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ClassRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildInstitutionModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.MonthLeavesRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ContactRoleRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumProgramRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EYOSubcategoryRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_WeekRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EventUserRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingRealm.class)) {
                    // Like the first chain, this one lists InstituteSettingRealm and
                    // InstituteSettingsRealm separately. Exact matching keeps a collection of
                    // either type on its own proxy for every remaining element.
                    io.realm.eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.AttendingRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedItemModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildHealthModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.EventReplyRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.AgeBandRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.COELProgramRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingsRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeavesRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.WeekDaysRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.AddressModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.AuthorModelRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.CalendarDataRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.RoleUserRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.LeaveRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.PermissionReplyRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.UserTokenRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.realm.entities.ReportItemRealm.class)) {
                    io.realm.eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.jobs.models.UploadJobRealm.class)) {
                    // The two jobs.models branches close this chain just as they close the first.
                    // Keeping both chains in one order makes it easy to check, line by line, that
                    // every class appears in both.
                    io.realm.eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(eu.soldebex.data.jobs.models.AttachmentRealm.class)) {
                    io.realm.eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.insert(realm, iterator, cache);
                } else {
                    // Reached only when clazz matched a branch in the first chain but none in this
                    // one. By then the first element has already been written, so the exception
                    // surfaces after a partial insert.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

}
