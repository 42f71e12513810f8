/*
 * Routes a generic copy-or-update request to the proxy code for whichever of 83 model classes the
 * object belongs to. The single method first resolves the model class, unwrapping a proxy to its
 * superclass. It then compares that class against each model class in turn with exact Class
 * equality: 81 from the entities package and 2 from the jobs models package. On a match it fetches
 * that class's column info from the realm's schema, casts the info and the object to the proxy's
 * concrete types, and passes them with the caller's update flag, cache and import flags to the
 * proxy's static copyOrUpdate. A class that matches none of the checks ends in the base mediator's
 * missing-proxy exception, and no state is kept between calls.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import java.util.Map;
import java.util.Set;

/**
 * Mediator for this module, overriding the RealmProxyMediator hook that copies or updates an
 * object. It declares no fields, so each call depends only on its arguments and on the schema of
 * the realm passed in.
 */
@RealmModule
class UseCasesModuleMediator extends RealmProxyMediator {

    /**
     * Returns the matching proxy's copyOrUpdate result, cast back to E. A null obj fails before
     * any check: instanceof is false for null, so obj.getClass() runs and throws
     * NullPointerException. This method never reads update, cache or flags; it only passes them
     * on, so the proxy methods decide what they mean. Example: a plain HolidayRealm gives clazz
     * HolidayRealm.class, fails the first 74 checks and is delegated at the 75th.
     */
    @SuppressWarnings("all")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A proxy's superclass is the model class itself; otherwise obj is already an instance of the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();
        // Checks run from top to bottom and the first match returns. An object of this class costs
        // one comparison, while an object of the last class costs 83. All 83 tested classes are
        // distinct, so the order changes only that cost and never which proxy runs.
        if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingChildModelRealm.class)) {
            // The schema's column info is narrowed to this proxy's own info type, and obj is cast
            // to the model class. That obj cast holds because clazz equals this class, and obj is
            // either an instance of it or a proxy that extends it.
            return clazz.cast(eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_HolidayComingChildModelRealmRealmProxy.HolidayComingChildModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.HolidayComingChildModelRealm.class), (eu.soldebex.data.realm.entities.HolidayComingChildModelRealm) obj, update, cache, flags));
        }
        // WeekDayItemRealm, WeekRealm (check 59) and WeekDaysRealm (check 72) are separate
        // classes, and Class.equals matches only the exact class, so each reaches its own proxy.
        if (clazz.equals(eu.soldebex.data.realm.entities.WeekDayItemRealm.class)) {
            // clazz.cast checks the proxy's returned object against the caller's type E at run
            // time, and Class.cast lets a null result through unchanged.
            return clazz.cast(eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_WeekDayItemRealmRealmProxy.WeekDayItemRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.WeekDayItemRealm.class), (eu.soldebex.data.realm.entities.WeekDayItemRealm) obj, update, cache, flags));
        }
        // A proxy's name is the model's full name with dots turned into underscores plus
        // RealmProxy, and the column info type is nested in that proxy. A model from another
        // package, as in the last two checks, therefore has a proxy name with a different prefix.
        if (clazz.equals(eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ZoomIntegrationRealmModelRealmProxy.ZoomIntegrationRealmModelColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel.class), (eu.soldebex.data.realm.entities.ZoomIntegrationRealmModel) obj, update, cache, flags));
        }
        // CurriculumRealm and CurriculumProgramRealm (check 57) share only a name prefix, and the
        // exact equality test never sends one to the other's proxy.
        if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_CurriculumRealmRealmProxy.CurriculumRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.CurriculumRealm.class), (eu.soldebex.data.realm.entities.CurriculumRealm) obj, update, cache, flags));
        }
        // InstitutionModelRealm here and ChildInstitutionModelRealm at check 54 each get their own
        // column info, keyed by the class literal passed to getColumnInfo.
        if (clazz.equals(eu.soldebex.data.realm.entities.InstitutionModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_InstitutionModelRealmRealmProxy.InstitutionModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.InstitutionModelRealm.class), (eu.soldebex.data.realm.entities.InstitutionModelRealm) obj, update, cache, flags));
        }
        // Column info is fetched through realm.getSchema() on every call rather than kept in a
        // field, so nothing about one realm carries over to a call for another.
        if (clazz.equals(eu.soldebex.data.realm.entities.ActivityRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ActivityRealmRealmProxy.ActivityRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ActivityRealm.class), (eu.soldebex.data.realm.entities.ActivityRealm) obj, update, cache, flags));
        }
        // For a CompanyModelRealm proxy, getSuperclass yields CompanyModelRealm.class, so a proxy
        // and a plain instance both stop at this seventh check.
        if (clazz.equals(eu.soldebex.data.realm.entities.CompanyModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_CompanyModelRealmRealmProxy.CompanyModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.CompanyModelRealm.class), (eu.soldebex.data.realm.entities.CompanyModelRealm) obj, update, cache, flags));
        }
        // The update, cache and flags values reach the proxy exactly as this method received them.
        if (clazz.equals(eu.soldebex.data.realm.entities.UserStatusItemModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_UserStatusItemModelRealmRealmProxy.UserStatusItemModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.UserStatusItemModelRealm.class), (eu.soldebex.data.realm.entities.UserStatusItemModelRealm) obj, update, cache, flags));
        }
        // InstituteStaffModelRealm is check 9, so an object of this class first fails eight equals
        // calls.
        if (clazz.equals(eu.soldebex.data.realm.entities.InstituteStaffModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_InstituteStaffModelRealmRealmProxy.InstituteStaffModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.InstituteStaffModelRealm.class), (eu.soldebex.data.realm.entities.InstituteStaffModelRealm) obj, update, cache, flags));
        }
        // RecipientsRealm and RecipientRealm (check 42) differ by one letter. Equality is on Class
        // objects, not on names, so neither can be routed to the other's proxy.
        if (clazz.equals(eu.soldebex.data.realm.entities.RecipientsRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_RecipientsRealmRealmProxy.RecipientsRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.RecipientsRealm.class), (eu.soldebex.data.realm.entities.RecipientsRealm) obj, update, cache, flags));
        }
        // EventModelRealm is one of five classes whose names begin with Event, with
        // EventAdminRealm (30), EventReplySectionRealm (34), EventUserRealm (60) and
        // EventReplyRealm (67), and each has its own branch.
        if (clazz.equals(eu.soldebex.data.realm.entities.EventModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_EventModelRealmRealmProxy.EventModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.EventModelRealm.class), (eu.soldebex.data.realm.entities.EventModelRealm) obj, update, cache, flags));
        }
        // If the schema returned column info of another type for this class, the cast to
        // ProgramLinkRealmColumnInfo would throw ClassCastException before the proxy is called.
        if (clazz.equals(eu.soldebex.data.realm.entities.ProgramLinkRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ProgramLinkRealmRealmProxy.ProgramLinkRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ProgramLinkRealm.class), (eu.soldebex.data.realm.entities.ProgramLinkRealm) obj, update, cache, flags));
        }
        // MediaModelRealm is check 13, so an object of this class first fails 12 comparisons.
        if (clazz.equals(eu.soldebex.data.realm.entities.MediaModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_MediaModelRealmRealmProxy.MediaModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.MediaModelRealm.class), (eu.soldebex.data.realm.entities.MediaModelRealm) obj, update, cache, flags));
        }
        // AttendingChildrenModelRealm here and AttendingRealm at check 63 are distinct, so an
        // AttendingRealm object fails this test and continues through 49 more checks.
        if (clazz.equals(eu.soldebex.data.realm.entities.AttendingChildrenModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.AttendingChildrenModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.AttendingChildrenModelRealm.class), (eu.soldebex.data.realm.entities.AttendingChildrenModelRealm) obj, update, cache, flags));
        }
        // PermissionsGroupRealm differs from PermissionRealm (44), ChildPermissionRealm (21) and
        // PermissionReplyRealm (79), and each of these four classes has its own branch.
        if (clazz.equals(eu.soldebex.data.realm.entities.PermissionsGroupRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_PermissionsGroupRealmRealmProxy.PermissionsGroupRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.PermissionsGroupRealm.class), (eu.soldebex.data.realm.entities.PermissionsGroupRealm) obj, update, cache, flags));
        }
        // ChildContactRoleModelRealm (16), ChildContactModelRealm (39),
        // ChildContactRelationModelRealm (51) and ContactRoleRealm (56) are all different classes,
        // so their order does not decide which proxy runs.
        if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRoleModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ChildContactRoleModelRealmRealmProxy.ChildContactRoleModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ChildContactRoleModelRealm.class), (eu.soldebex.data.realm.entities.ChildContactRoleModelRealm) obj, update, cache, flags));
        }
        // COELGroupRealm and GroupRealm are separate classes, so a GroupRealm object fails here
        // and matches two checks later, at 19.
        if (clazz.equals(eu.soldebex.data.realm.entities.COELGroupRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_COELGroupRealmRealmProxy.COELGroupRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.COELGroupRealm.class), (eu.soldebex.data.realm.entities.COELGroupRealm) obj, update, cache, flags));
        }
        // NotificationItemRealm is check 18, so seventeen misses come before it for an object of
        // this class.
        if (clazz.equals(eu.soldebex.data.realm.entities.NotificationItemRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_NotificationItemRealmRealmProxy.NotificationItemRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.NotificationItemRealm.class), (eu.soldebex.data.realm.entities.NotificationItemRealm) obj, update, cache, flags));
        }
        // GroupRealm comes after PermissionsGroupRealm and COELGroupRealm. The test is equality,
        // not isAssignableFrom, so these positions would not matter even if the classes were
        // related.
        if (clazz.equals(eu.soldebex.data.realm.entities.GroupRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_GroupRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_GroupRealmRealmProxy.GroupRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.GroupRealm.class), (eu.soldebex.data.realm.entities.GroupRealm) obj, update, cache, flags));
        }
        // COELSubcategoryRealm (20) and EYOSubcategoryRealm (58) have matching names but are
        // separate classes, and each is found only by its own class literal.
        if (clazz.equals(eu.soldebex.data.realm.entities.COELSubcategoryRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_COELSubcategoryRealmRealmProxy.COELSubcategoryRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.COELSubcategoryRealm.class), (eu.soldebex.data.realm.entities.COELSubcategoryRealm) obj, update, cache, flags));
        }
        // ChildPermissionRealm is check 21, and the column info passed here is the one the schema
        // holds for this class, not the one for PermissionRealm.
        if (clazz.equals(eu.soldebex.data.realm.entities.ChildPermissionRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ChildPermissionRealmRealmProxy.ChildPermissionRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ChildPermissionRealm.class), (eu.soldebex.data.realm.entities.ChildPermissionRealm) obj, update, cache, flags));
        }
        // UserRealm here and UserModelRealm at check 65 are different classes. A UserModelRealm
        // object fails this test and 42 more, then matches at 65.
        if (clazz.equals(eu.soldebex.data.realm.entities.UserRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_UserRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_UserRealmRealmProxy.UserRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.UserRealm.class), (eu.soldebex.data.realm.entities.UserRealm) obj, update, cache, flags));
        }
        // EYOStrengthRealm is one of four classes with the EYO prefix, with EYOProgramRealm (32),
        // EYOCategoryRealm (48) and EYOSubcategoryRealm (58).
        if (clazz.equals(eu.soldebex.data.realm.entities.EYOStrengthRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_EYOStrengthRealmRealmProxy.EYOStrengthRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.EYOStrengthRealm.class), (eu.soldebex.data.realm.entities.EYOStrengthRealm) obj, update, cache, flags));
        }
        // CurrencyRealm is check 24. realm.getSchema() is called only after a match, so no column
        // info is looked up for the 23 classes that failed before it.
        if (clazz.equals(eu.soldebex.data.realm.entities.CurrencyRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_CurrencyRealmRealmProxy.CurrencyRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.CurrencyRealm.class), (eu.soldebex.data.realm.entities.CurrencyRealm) obj, update, cache, flags));
        }
        // ChildLeaveRequestModelRealm is distinct from ChildLeavesRealm (71) and LeaveRealm (78),
        // and only this exact class reaches this proxy.
        if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ChildLeaveRequestModelRealmRealmProxy.ChildLeaveRequestModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm.class), (eu.soldebex.data.realm.entities.ChildLeaveRequestModelRealm) obj, update, cache, flags));
        }
        // CityRealm and CountryRealm (47) have separate branches. A CountryRealm object fails this
        // test and 20 more before it matches.
        if (clazz.equals(eu.soldebex.data.realm.entities.CityRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_CityRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_CityRealmRealmProxy.CityRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.CityRealm.class), (eu.soldebex.data.realm.entities.CityRealm) obj, update, cache, flags));
        }
        // YearLeavesRealm (27) and MonthLeavesRealm (55) are separate classes, and a
        // MonthLeavesRealm object is reached only after 54 failed comparisons.
        if (clazz.equals(eu.soldebex.data.realm.entities.YearLeavesRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_YearLeavesRealmRealmProxy.YearLeavesRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.YearLeavesRealm.class), (eu.soldebex.data.realm.entities.YearLeavesRealm) obj, update, cache, flags));
        }
        // NewsFeedModelRealm at 28 and NewsFeedItemModelRealm at 64 are different classes, so an
        // item object continues past this test.
        if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_NewsFeedModelRealmRealmProxy.NewsFeedModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.NewsFeedModelRealm.class), (eu.soldebex.data.realm.entities.NewsFeedModelRealm) obj, update, cache, flags));
        }
        // No branch tests a proxy class itself. A TimezoneRealm proxy yields TimezoneRealm.class
        // through getSuperclass and therefore matches here.
        if (clazz.equals(eu.soldebex.data.realm.entities.TimezoneRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_TimezoneRealmRealmProxy.TimezoneRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.TimezoneRealm.class), (eu.soldebex.data.realm.entities.TimezoneRealm) obj, update, cache, flags));
        }
        // EventAdminRealm is check 30, so 29 equality tests fail first for an object of this
        // class.
        if (clazz.equals(eu.soldebex.data.realm.entities.EventAdminRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_EventAdminRealmRealmProxy.EventAdminRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.EventAdminRealm.class), (eu.soldebex.data.realm.entities.EventAdminRealm) obj, update, cache, flags));
        }
        // The object is passed on as the model type, so the proxy's copyOrUpdate may receive
        // either a plain object or an existing proxy of this class.
        if (clazz.equals(eu.soldebex.data.realm.entities.PostItemModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_PostItemModelRealmRealmProxy.PostItemModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.PostItemModelRealm.class), (eu.soldebex.data.realm.entities.PostItemModelRealm) obj, update, cache, flags));
        }
        // EYOProgramRealm at 32 and COELProgramRealm at 69 are separate classes, and each is found
        // only by its own equality test.
        if (clazz.equals(eu.soldebex.data.realm.entities.EYOProgramRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_EYOProgramRealmRealmProxy.EYOProgramRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.EYOProgramRealm.class), (eu.soldebex.data.realm.entities.EYOProgramRealm) obj, update, cache, flags));
        }
        // RoleRealm comes before RoleSectionRealm (38) and RoleUserRealm (77). A RoleUserRealm
        // object fails this test and 43 more before matching.
        if (clazz.equals(eu.soldebex.data.realm.entities.RoleRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_RoleRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_RoleRealmRealmProxy.RoleRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.RoleRealm.class), (eu.soldebex.data.realm.entities.RoleRealm) obj, update, cache, flags));
        }
        // EventReplySectionRealm at 34 comes before EventReplyRealm at 67. The longer name being
        // tested first has no effect because this is not a name-prefix match.
        if (clazz.equals(eu.soldebex.data.realm.entities.EventReplySectionRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_EventReplySectionRealmRealmProxy.EventReplySectionRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.EventReplySectionRealm.class), (eu.soldebex.data.realm.entities.EventReplySectionRealm) obj, update, cache, flags));
        }
        // UserReplyModelRealm is check 35, and it is routed with the same update, cache and flags
        // values the caller supplied.
        if (clazz.equals(eu.soldebex.data.realm.entities.UserReplyModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy.UserReplyModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.UserReplyModelRealm.class), (eu.soldebex.data.realm.entities.UserReplyModelRealm) obj, update, cache, flags));
        }
        // HolidayRepliesModelRealm is one of four classes whose names begin with Holiday, with
        // HolidayComingChildModelRealm (1), HolidayComingGroupModelRealm (62) and HolidayRealm
        // (75).
        if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRepliesModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy.HolidayRepliesModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.HolidayRepliesModelRealm.class), (eu.soldebex.data.realm.entities.HolidayRepliesModelRealm) obj, update, cache, flags));
        }
        // ChildModelRealm is check 37. The many other classes whose names begin with Child all
        // fail this test, because Class objects are compared exactly.
        if (clazz.equals(eu.soldebex.data.realm.entities.ChildModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ChildModelRealmRealmProxy.ChildModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ChildModelRealm.class), (eu.soldebex.data.realm.entities.ChildModelRealm) obj, update, cache, flags));
        }
        // RoleSectionRealm's column info type is nested in its own proxy class, so the cast ties
        // this lookup to this proxy alone.
        if (clazz.equals(eu.soldebex.data.realm.entities.RoleSectionRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_RoleSectionRealmRealmProxy.RoleSectionRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.RoleSectionRealm.class), (eu.soldebex.data.realm.entities.RoleSectionRealm) obj, update, cache, flags));
        }
        // ChildContactModelRealm is check 39, so an object of this class first fails 38 tests,
        // including ChildContactRoleModelRealm at 16.
        if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ChildContactModelRealmRealmProxy.ChildContactModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ChildContactModelRealm.class), (eu.soldebex.data.realm.entities.ChildContactModelRealm) obj, update, cache, flags));
        }
        // ChildPickupModelRealm is check 40. Its result is returned at once, so no later check is
        // evaluated.
        if (clazz.equals(eu.soldebex.data.realm.entities.ChildPickupModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ChildPickupModelRealmRealmProxy.ChildPickupModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ChildPickupModelRealm.class), (eu.soldebex.data.realm.entities.ChildPickupModelRealm) obj, update, cache, flags));
        }
        // CommentModelRealm is check 41 of 83, with 40 checks before it and 42 after.
        if (clazz.equals(eu.soldebex.data.realm.entities.CommentModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_CommentModelRealmRealmProxy.CommentModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.CommentModelRealm.class), (eu.soldebex.data.realm.entities.CommentModelRealm) obj, update, cache, flags));
        }
        // An object of RecipientRealm has already failed the RecipientsRealm test at check 10,
        // since Class.equals is exact.
        if (clazz.equals(eu.soldebex.data.realm.entities.RecipientRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_RecipientRealmRealmProxy.RecipientRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.RecipientRealm.class), (eu.soldebex.data.realm.entities.RecipientRealm) obj, update, cache, flags));
        }
        // UserIntegrationsRealmModel (43) and ZoomIntegrationRealmModel (3) both end in
        // RealmModel, and the class literal fixes which column info the schema returns for each.
        if (clazz.equals(eu.soldebex.data.realm.entities.UserIntegrationsRealmModel.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_UserIntegrationsRealmModelRealmProxy.UserIntegrationsRealmModelColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.UserIntegrationsRealmModel.class), (eu.soldebex.data.realm.entities.UserIntegrationsRealmModel) obj, update, cache, flags));
        }
        // PermissionRealm is check 44. A PermissionReplyRealm object fails this test and 34 more,
        // then matches at 79.
        if (clazz.equals(eu.soldebex.data.realm.entities.PermissionRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_PermissionRealmRealmProxy.PermissionRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.PermissionRealm.class), (eu.soldebex.data.realm.entities.PermissionRealm) obj, update, cache, flags));
        }
        // ClassChildRealm is check 45 and ClassRealm is check 53, so a ClassRealm object fails
        // here and seven more tests before it matches.
        if (clazz.equals(eu.soldebex.data.realm.entities.ClassChildRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ClassChildRealmRealmProxy.ClassChildRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ClassChildRealm.class), (eu.soldebex.data.realm.entities.ClassChildRealm) obj, update, cache, flags));
        }
        // DayRealm at 46 is distinct from WeekDayItemRealm and WeekDaysRealm, and a DayRealm
        // object matches neither of them.
        if (clazz.equals(eu.soldebex.data.realm.entities.DayRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_DayRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_DayRealmRealmProxy.DayRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.DayRealm.class), (eu.soldebex.data.realm.entities.DayRealm) obj, update, cache, flags));
        }
        // CountryRealm is check 47, so its branch is reached after 46 comparisons.
        if (clazz.equals(eu.soldebex.data.realm.entities.CountryRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_CountryRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_CountryRealmRealmProxy.CountryRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.CountryRealm.class), (eu.soldebex.data.realm.entities.CountryRealm) obj, update, cache, flags));
        }
        // EYOCategoryRealm is check 48 and COELCategoryRealm is check 52. A COELCategoryRealm
        // object fails here and three more tests, then matches.
        if (clazz.equals(eu.soldebex.data.realm.entities.EYOCategoryRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_EYOCategoryRealmRealmProxy.EYOCategoryRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.EYOCategoryRealm.class), (eu.soldebex.data.realm.entities.EYOCategoryRealm) obj, update, cache, flags));
        }
        // DailyReportRealm at 49 and ReportItemRealm at 81 are separate classes, so a
        // ReportItemRealm object passes over this check.
        if (clazz.equals(eu.soldebex.data.realm.entities.DailyReportRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_DailyReportRealmRealmProxy.DailyReportRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.DailyReportRealm.class), (eu.soldebex.data.realm.entities.DailyReportRealm) obj, update, cache, flags));
        }
        // NationalityRealm is check 50. The column info lookup and both casts run only inside this
        // branch, after the match.
        if (clazz.equals(eu.soldebex.data.realm.entities.NationalityRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_NationalityRealmRealmProxy.NationalityRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.NationalityRealm.class), (eu.soldebex.data.realm.entities.NationalityRealm) obj, update, cache, flags));
        }
        // ChildContactRelationModelRealm is separated by exact equality from
        // ChildContactModelRealm at 39, a test that a relation object has already failed.
        if (clazz.equals(eu.soldebex.data.realm.entities.ChildContactRelationModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ChildContactRelationModelRealmRealmProxy.ChildContactRelationModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ChildContactRelationModelRealm.class), (eu.soldebex.data.realm.entities.ChildContactRelationModelRealm) obj, update, cache, flags));
        }
        // COELCategoryRealm is one of four classes with the COEL prefix; the others are at checks
        // 17, 20 and 69.
        if (clazz.equals(eu.soldebex.data.realm.entities.COELCategoryRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_COELCategoryRealmRealmProxy.COELCategoryRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.COELCategoryRealm.class), (eu.soldebex.data.realm.entities.COELCategoryRealm) obj, update, cache, flags));
        }
        // ClassRealm is check 53. A ClassChildRealm object never gets here, because it matched and
        // returned at check 45.
        if (clazz.equals(eu.soldebex.data.realm.entities.ClassRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ClassRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ClassRealmRealmProxy.ClassRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ClassRealm.class), (eu.soldebex.data.realm.entities.ClassRealm) obj, update, cache, flags));
        }
        // ChildInstitutionModelRealm's proxy receives this class's own column info, not the
        // InstitutionModelRealm info used at check 5.
        if (clazz.equals(eu.soldebex.data.realm.entities.ChildInstitutionModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ChildInstitutionModelRealmRealmProxy.ChildInstitutionModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ChildInstitutionModelRealm.class), (eu.soldebex.data.realm.entities.ChildInstitutionModelRealm) obj, update, cache, flags));
        }
        // MonthLeavesRealm is check 55, so 54 equality tests fail first for an object of this
        // class.
        if (clazz.equals(eu.soldebex.data.realm.entities.MonthLeavesRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_MonthLeavesRealmRealmProxy.MonthLeavesRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.MonthLeavesRealm.class), (eu.soldebex.data.realm.entities.MonthLeavesRealm) obj, update, cache, flags));
        }
        // ContactRoleRealm at 56 differs from ChildContactRoleModelRealm at 16, which has already
        // been tried and failed for such an object.
        if (clazz.equals(eu.soldebex.data.realm.entities.ContactRoleRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ContactRoleRealmRealmProxy.ContactRoleRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ContactRoleRealm.class), (eu.soldebex.data.realm.entities.ContactRoleRealm) obj, update, cache, flags));
        }
        // CurriculumProgramRealm is check 57, and it has a separate proxy from CurriculumRealm's
        // at check 4.
        if (clazz.equals(eu.soldebex.data.realm.entities.CurriculumProgramRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_CurriculumProgramRealmRealmProxy.CurriculumProgramRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.CurriculumProgramRealm.class), (eu.soldebex.data.realm.entities.CurriculumProgramRealm) obj, update, cache, flags));
        }
        // EYOSubcategoryRealm is check 58, the last of the EYO-prefixed classes in the order of
        // checks.
        if (clazz.equals(eu.soldebex.data.realm.entities.EYOSubcategoryRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_EYOSubcategoryRealmRealmProxy.EYOSubcategoryRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.EYOSubcategoryRealm.class), (eu.soldebex.data.realm.entities.EYOSubcategoryRealm) obj, update, cache, flags));
        }
        // WeekRealm at 59 sits between WeekDayItemRealm (2) and WeekDaysRealm (72) in the order,
        // and each has its own branch.
        if (clazz.equals(eu.soldebex.data.realm.entities.WeekRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_WeekRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_WeekRealmRealmProxy.WeekRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.WeekRealm.class), (eu.soldebex.data.realm.entities.WeekRealm) obj, update, cache, flags));
        }
        // The obj cast to EventUserRealm succeeds because clazz has just been shown to equal that
        // class.
        if (clazz.equals(eu.soldebex.data.realm.entities.EventUserRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_EventUserRealmRealmProxy.EventUserRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.EventUserRealm.class), (eu.soldebex.data.realm.entities.EventUserRealm) obj, update, cache, flags));
        }
        // InstituteSettingRealm at 61 and InstituteSettingsRealm at 70 differ by one letter. An
        // object of the latter fails this test and eight more before matching.
        if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_InstituteSettingRealmRealmProxy.InstituteSettingRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.InstituteSettingRealm.class), (eu.soldebex.data.realm.entities.InstituteSettingRealm) obj, update, cache, flags));
        }
        // HolidayComingGroupModelRealm is check 62, and it is a separate class from
        // HolidayComingChildModelRealm, which is tested first of all.
        if (clazz.equals(eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_HolidayComingGroupModelRealmRealmProxy.HolidayComingGroupModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm.class), (eu.soldebex.data.realm.entities.HolidayComingGroupModelRealm) obj, update, cache, flags));
        }
        // AttendingRealm is check 63. AttendingChildrenModelRealm objects matched at check 14 and
        // never get this far.
        if (clazz.equals(eu.soldebex.data.realm.entities.AttendingRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_AttendingRealmRealmProxy.AttendingRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.AttendingRealm.class), (eu.soldebex.data.realm.entities.AttendingRealm) obj, update, cache, flags));
        }
        // NewsFeedItemModelRealm is check 64, so 63 misses come first for an object of this class.
        if (clazz.equals(eu.soldebex.data.realm.entities.NewsFeedItemModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_NewsFeedItemModelRealmRealmProxy.NewsFeedItemModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.NewsFeedItemModelRealm.class), (eu.soldebex.data.realm.entities.NewsFeedItemModelRealm) obj, update, cache, flags));
        }
        // UserModelRealm is check 65. A UserRealm object returns at check 22 and does not reach
        // here.
        if (clazz.equals(eu.soldebex.data.realm.entities.UserModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_UserModelRealmRealmProxy.UserModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.UserModelRealm.class), (eu.soldebex.data.realm.entities.UserModelRealm) obj, update, cache, flags));
        }
        // Column info comes from the schema of the realm argument, so calls with different realms
        // each look up that realm's own info.
        if (clazz.equals(eu.soldebex.data.realm.entities.ChildHealthModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ChildHealthModelRealmRealmProxy.ChildHealthModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ChildHealthModelRealm.class), (eu.soldebex.data.realm.entities.ChildHealthModelRealm) obj, update, cache, flags));
        }
        // EventReplyRealm is check 67, the last of the five Event-prefixed classes.
        if (clazz.equals(eu.soldebex.data.realm.entities.EventReplyRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_EventReplyRealmRealmProxy.EventReplyRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.EventReplyRealm.class), (eu.soldebex.data.realm.entities.EventReplyRealm) obj, update, cache, flags));
        }
        // AgeBandRealm is check 68, so 67 comparisons fail first.
        if (clazz.equals(eu.soldebex.data.realm.entities.AgeBandRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_AgeBandRealmRealmProxy.AgeBandRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.AgeBandRealm.class), (eu.soldebex.data.realm.entities.AgeBandRealm) obj, update, cache, flags));
        }
        // COELProgramRealm is check 69, the fourth and last COEL-prefixed branch.
        if (clazz.equals(eu.soldebex.data.realm.entities.COELProgramRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_COELProgramRealmRealmProxy.COELProgramRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.COELProgramRealm.class), (eu.soldebex.data.realm.entities.COELProgramRealm) obj, update, cache, flags));
        }
        // InstituteSettingsRealm is check 70. InstituteSettingRealm objects have already returned
        // at check 61.
        if (clazz.equals(eu.soldebex.data.realm.entities.InstituteSettingsRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_InstituteSettingsRealmRealmProxy.InstituteSettingsRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.InstituteSettingsRealm.class), (eu.soldebex.data.realm.entities.InstituteSettingsRealm) obj, update, cache, flags));
        }
        // ChildLeavesRealm is check 71, and it is not the same class as
        // ChildLeaveRequestModelRealm at 25 or LeaveRealm at 78.
        if (clazz.equals(eu.soldebex.data.realm.entities.ChildLeavesRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ChildLeavesRealmRealmProxy.ChildLeavesRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ChildLeavesRealm.class), (eu.soldebex.data.realm.entities.ChildLeavesRealm) obj, update, cache, flags));
        }
        // WeekDaysRealm is check 72, the last of the three Week-prefixed classes. A plain instance
        // or a proxy of it lands here.
        if (clazz.equals(eu.soldebex.data.realm.entities.WeekDaysRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_WeekDaysRealmRealmProxy.WeekDaysRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.WeekDaysRealm.class), (eu.soldebex.data.realm.entities.WeekDaysRealm) obj, update, cache, flags));
        }
        // AddressModelRealm is check 73, so an object of this class first fails 72 tests.
        if (clazz.equals(eu.soldebex.data.realm.entities.AddressModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy.AddressModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.AddressModelRealm.class), (eu.soldebex.data.realm.entities.AddressModelRealm) obj, update, cache, flags));
        }
        // The return converts the proxy's AuthorModelRealm result back to E through clazz, which
        // checks the type at run time rather than with an unchecked cast.
        if (clazz.equals(eu.soldebex.data.realm.entities.AuthorModelRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_AuthorModelRealmRealmProxy.AuthorModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.AuthorModelRealm.class), (eu.soldebex.data.realm.entities.AuthorModelRealm) obj, update, cache, flags));
        }
        // HolidayRealm is check 75, the last of the four Holiday-prefixed classes.
        if (clazz.equals(eu.soldebex.data.realm.entities.HolidayRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_HolidayRealmRealmProxy.HolidayRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.HolidayRealm.class), (eu.soldebex.data.realm.entities.HolidayRealm) obj, update, cache, flags));
        }
        if (clazz.equals(eu.soldebex.data.realm.entities.CalendarDataRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_CalendarDataRealmRealmProxy.CalendarDataRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.CalendarDataRealm.class), (eu.soldebex.data.realm.entities.CalendarDataRealm) obj, update, cache, flags));
        }
        // RoleUserRealm is check 77. RoleRealm and RoleSectionRealm objects have already returned
        // at checks 33 and 38.
        if (clazz.equals(eu.soldebex.data.realm.entities.RoleUserRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_RoleUserRealmRealmProxy.RoleUserRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.RoleUserRealm.class), (eu.soldebex.data.realm.entities.RoleUserRealm) obj, update, cache, flags));
        }
        // LeaveRealm is check 78, and exact equality keeps it apart from the four earlier classes
        // whose names contain Leave.
        if (clazz.equals(eu.soldebex.data.realm.entities.LeaveRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_LeaveRealmRealmProxy.LeaveRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.LeaveRealm.class), (eu.soldebex.data.realm.entities.LeaveRealm) obj, update, cache, flags));
        }
        // PermissionReplyRealm is check 79, the fourth and last branch for a Permission-named
        // class.
        if (clazz.equals(eu.soldebex.data.realm.entities.PermissionReplyRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_PermissionReplyRealmRealmProxy.PermissionReplyRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.PermissionReplyRealm.class), (eu.soldebex.data.realm.entities.PermissionReplyRealm) obj, update, cache, flags));
        }
        // UserTokenRealm is check 80, so 79 misses come before it.
        if (clazz.equals(eu.soldebex.data.realm.entities.UserTokenRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_UserTokenRealmRealmProxy.UserTokenRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.UserTokenRealm.class), (eu.soldebex.data.realm.entities.UserTokenRealm) obj, update, cache, flags));
        }
        // ReportItemRealm is check 81, the last class from the entities package; the two remaining
        // checks are for classes in the jobs models package.
        if (clazz.equals(eu.soldebex.data.realm.entities.ReportItemRealm.class)) {
            return clazz.cast(eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_ReportItemRealmRealmProxy.ReportItemRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.ReportItemRealm.class), (eu.soldebex.data.realm.entities.ReportItemRealm) obj, update, cache, flags));
        }
        // UploadJobRealm is in the jobs models package, so its proxy and column info type carry
        // that package path instead of the entities one.
        if (clazz.equals(eu.soldebex.data.jobs.models.UploadJobRealm.class)) {
            return clazz.cast(eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_jobs_models_UploadJobRealmRealmProxy.UploadJobRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.jobs.models.UploadJobRealm.class), (eu.soldebex.data.jobs.models.UploadJobRealm) obj, update, cache, flags));
        }
        // AttachmentRealm is the final check, so an object of this class, like one of a class that
        // matches nothing, goes through all 83 comparisons.
        if (clazz.equals(eu.soldebex.data.jobs.models.AttachmentRealm.class)) {
            return clazz.cast(eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_jobs_models_AttachmentRealmRealmProxy.AttachmentRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.jobs.models.AttachmentRealm.class), (eu.soldebex.data.jobs.models.AttachmentRealm) obj, update, cache, flags));
        }
        // Reached when clazz equals none of the 83 classes, and that includes a subclass of a
        // listed model that is not itself listed, since equality is exact. By this point the
        // method has made no call on the realm.
        throw getMissingProxyClassException(clazz);
    }

}
