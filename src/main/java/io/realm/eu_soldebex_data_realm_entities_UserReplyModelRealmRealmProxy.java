/*
 * Maps the UserReplyModelRealm model onto a Realm table with two required string columns and one
 * list of links to AttendingChildrenModelRealm rows. The proxy subclass reads and writes those
 * columns through a ProxyState. newProxyInstance puts the row and column keys into a thread-local
 * object context, and realm$injectObjectContext picks them up from there. Static helpers bring
 * data in from JSON objects, JSON streams, unmanaged object graphs and fast native inserts. Each
 * of these paths shares an identity cache with the child proxy's matching method, so an object
 * reached twice maps to one row. createDetachedCopy copies data back out to unmanaged objects up
 * to a depth limit, and equals and hashCode identify a proxy by file path, table name and object
 * key.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed subclass of the model: every accessor override goes to the bound row instead of Java
 * fields, so an instance is only usable once proxyState has been injected.
 */
@SuppressWarnings("all")
public class eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy extends eu.soldebex.data.realm.entities.UserReplyModelRealm
        implements RealmObjectProxy, eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface {

    /**
     * Holds the resolved column keys for the three persisted properties; the accessors and the
     * static insert helpers read these keys instead of looking columns up by name on each access.
     */
    static final class UserReplyModelRealmColumnInfo extends ColumnInfo {
        /**
         * Each key is a native column key found by name in the schema, not a position, so it stays
         * correct whatever order the columns have in the file.
         */
        long extraChildrenCountColKey;
        long extraAdultCountColKey;
        long attendingChildViewColKey;

        /**
         * super(3) sizes the base mapping for exactly the three columns registered below;
         * addColumnDetails looks each name up in the "UserReplyModelRealm" object schema and
         * returns the key it records.
         */
        UserReplyModelRealmColumnInfo(OsSchemaInfo schemaInfo) {
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("UserReplyModelRealm");
            this.extraChildrenCountColKey = addColumnDetails("extraChildrenCount", "extraChildrenCount", objectSchemaInfo);
            this.extraAdultCountColKey = addColumnDetails("extraAdultCount", "extraAdultCount", objectSchemaInfo);
            this.attendingChildViewColKey = addColumnDetails("attendingChildView", "attendingChildView", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean): the base class handles the mutable flag, then
         * copy(src, this) transfers the three keys so both instances point at the same columns.
         */
        UserReplyModelRealmColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new UserReplyModelRealmColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts assume the arguments are instances of this ColumnInfo subclass; passing
            // another ColumnInfo type fails here with a ClassCastException.
            final UserReplyModelRealmColumnInfo src = (UserReplyModelRealmColumnInfo) rawSrc;
            final UserReplyModelRealmColumnInfo dst = (UserReplyModelRealmColumnInfo) rawDst;
            dst.extraChildrenCountColKey = src.extraChildrenCountColKey;
            dst.extraAdultCountColKey = src.extraAdultCountColKey;
            dst.attendingChildViewColKey = src.attendingChildViewColKey;
        }
    }

    private static final String NO_ALIAS = "";
    /**
     * Built once when the class initialises, from createExpectedObjectSchemaInfo, and then shared
     * by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Taken from the object context in realm$injectObjectContext; stays null on an instance that
     * never went through that injection.
     */
    private UserReplyModelRealmColumnInfo columnInfo;
    /**
     * Holds the owning realm, the bound row, the default-value flag and the excluded field names;
     * every accessor reads through it.
     */
    private ProxyState<eu.soldebex.data.realm.entities.UserReplyModelRealm> proxyState;
    /**
     * Lazily built wrapper around the native link list, cached so repeated getter calls return the
     * same RealmList instance.
     */
    private RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> attendingChildViewRealmList;

    eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy() {
        // proxyState must already be set by realm$injectObjectContext while the superclass is
        // being constructed; if it is not, this line throws a NullPointerException. Once it runs,
        // setters stop taking the under-construction branch.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Makes injection idempotent: a second call keeps the state from the first call instead of
        // rereading a context that newProxyInstance may already have cleared.
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local, so injection only works on the thread that called
        // objectContext.set, and only between that call and objectContext.clear.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (UserReplyModelRealmColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<eu.soldebex.data.realm.entities.UserReplyModelRealm>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // newProxyInstance passes false here, so model field initialisers that run through the
        // setters during construction are ignored and cannot overwrite stored data.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$extraChildrenCount() {
        // The realm is checked before every row access, so a read on a realm that fails that check
        // raises an error instead of reading the row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extraChildrenCountColKey);
    }

    @Override
    public void realmSet$extraChildrenCount(String value) {
        // The under-construction branch covers setter calls made while the proxy is still being
        // built, for example by model field initialisers.
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, the value is silently dropped; construction through
            // newProxyInstance always takes this exit.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The column is required, so null is rejected on both branches with
            // IllegalArgumentException, including when JSON import passes an explicit null.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'extraChildrenCount' to null.");
            }
            // Writes through the table with the default flag set to true, marking the value as an
            // initial default rather than a normal user write.
            row.getTable().setString(columnInfo.extraChildrenCountColKey, row.getObjectKey(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'extraChildrenCount' to null.");
            }
            // Normal path once construction has finished: validate the realm, then write straight
            // to the bound row.
            proxyState.getRow$realm().setString(columnInfo.extraChildrenCountColKey, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$extraAdultCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extraAdultCountColKey);
    }

    @Override
    public void realmSet$extraAdultCount(String value) {
        // Follows the same rules as realmSet$extraChildrenCount: defaults are dropped unless
        // accepted, and null is always rejected.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'extraAdultCount' to null.");
            }
            row.getTable().setString(columnInfo.extraAdultCountColKey, row.getObjectKey(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'extraAdultCount' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.extraAdultCountColKey, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> realmGet$attendingChildView() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (attendingChildViewRealmList != null) {
            return attendingChildViewRealmList;
        } else {
            // Fetches the native link list for this row and column; the RealmList built around it
            // writes through to storage.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.attendingChildViewColKey);
            attendingChildViewRealmList = new RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm>(eu.soldebex.data.realm.entities.AttendingChildrenModelRealm.class, osList, proxyState.getRealm$realm());
            return attendingChildViewRealmList;
        }
    }

    @Override
    public void realmSet$attendingChildView(RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> value) {
        // During construction, the new list is only written when defaults are accepted and the
        // field has not been excluded.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject excludes this field when the JSON supplies it, so any
            // initial list from the model constructor is skipped and the JSON contents fill the
            // list instead.
            if (proxyState.getExcludeFields$realm().contains("attendingChildView")) {
                return;
            }
            // An unmanaged list may hold unmanaged items, which have no row key to link to. Each
            // such item is copied into the realm first, while null and already-managed items are
            // kept as they are.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> original = value;
                value = new RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm>();
                for (eu.soldebex.data.realm.entities.AttendingChildrenModelRealm item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // After construction, and for the converted list from above, control reaches this shared
        // write path that syncs the native list with value.
        proxyState.getRealm$realm().checkIfValid();
        OsList modelList = proxyState.getRow$realm().getModelList(columnInfo.attendingChildViewColKey);
        // Equal sizes take the overwrite path. For example, passing the list returned by
        // realmGet$attendingChildView back in keeps all n links, because each index i is set to
        // the key it already holds.
        if (value != null && value.size() == modelList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                eu.soldebex.data.realm.entities.AttendingChildrenModelRealm linkedObject = value.get(i);
                // Each element is validated before its proxy state is read; its row's object key
                // is what actually gets stored in the link list.
                proxyState.checkValidObject(linkedObject);
                modelList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            // Otherwise we clear the list and replace it
            modelList.removeAll();
            // A null value therefore leaves the stored list empty, since removeAll has already
            // run.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                eu.soldebex.data.realm.entities.AttendingChildrenModelRealm linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                modelList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The count 3 matches the three properties added below; the model is registered under the
        // internal name "UserReplyModelRealm".
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "UserReplyModelRealm", false, 3, 0);
        // Both string properties are added as neither primary key nor indexed, with the last flag
        // marking them required, which matches the setters rejecting null.
        builder.addPersistedProperty("", "extraChildrenCount", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "extraAdultCount", RealmFieldType.STRING, false, false, true);
        // The list property links to the "AttendingChildrenModelRealm" class, whose proxy handles
        // the child rows.
        builder.addPersistedLinkProperty("", "attendingChildView", RealmFieldType.LIST, "AttendingChildrenModelRealm");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh set of column keys for the given schema each time it is called; nothing is
     * cached here.
     */
    public static UserReplyModelRealmColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UserReplyModelRealmColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "UserReplyModelRealm";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "UserReplyModelRealm";
    }

    @SuppressWarnings("cast")
    public static eu.soldebex.data.realm.entities.UserReplyModelRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 1 is enough because at most the one list field can be excluded.
        final List<String> excludeFields = new ArrayList<String>(1);
        // Excluding the list when the JSON supplies it keeps createObjectInternal from writing an
        // initial list that the JSON would only replace.
        if (json.has("attendingChildView")) {
            excludeFields.add("attendingChildView");
        }
        // Creates and inserts the managed object first, so the setters below write directly into
        // its row.
        eu.soldebex.data.realm.entities.UserReplyModelRealm obj = realm.createObjectInternal(eu.soldebex.data.realm.entities.UserReplyModelRealm.class, true, excludeFields);
        final eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface objProxy = (eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface) obj;
        if (json.has("extraChildrenCount")) {
            // An explicit JSON null on a string field reaches the setter and raises
            // IllegalArgumentException; a missing key leaves the field as createObjectInternal set
            // it.
            if (json.isNull("extraChildrenCount")) {
                objProxy.realmSet$extraChildrenCount(null);
            } else {
                objProxy.realmSet$extraChildrenCount((String) json.getString("extraChildrenCount"));
            }
        }
        if (json.has("extraAdultCount")) {
            if (json.isNull("extraAdultCount")) {
                objProxy.realmSet$extraAdultCount(null);
            } else {
                objProxy.realmSet$extraAdultCount((String) json.getString("extraAdultCount"));
            }
        }
        if (json.has("attendingChildView")) {
            if (json.isNull("attendingChildView")) {
                // A JSON null for the list goes through the setter and empties the stored list.
                objProxy.realmSet$attendingChildView(null);
            } else {
                // The existing links are cleared first, so the JSON array fully replaces the list
                // instead of being appended to it.
                objProxy.realmGet$attendingChildView().clear();
                JSONArray array = json.getJSONArray("attendingChildView");
                for (int i = 0; i < array.length(); i++) {
                    // Each array element becomes a child through the child proxy's JSON import,
                    // with the same update flag passed down.
                    eu.soldebex.data.realm.entities.AttendingChildrenModelRealm item = eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$attendingChildView().add(item);
                }
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static eu.soldebex.data.realm.entities.UserReplyModelRealm createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // Stream parsing builds an unmanaged object first and copies it into the realm only at the
        // end, because the reader gives fields in arbitrary order.
        final eu.soldebex.data.realm.entities.UserReplyModelRealm obj = new eu.soldebex.data.realm.entities.UserReplyModelRealm();
        final eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface objProxy = (eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("extraChildrenCount")) {
                // peek checks for a JSON null without consuming it; a null must still be consumed
                // with skipValue before the setter runs.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$extraChildrenCount((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$extraChildrenCount(null);
                }
            } else if (name.equals("extraAdultCount")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$extraAdultCount((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$extraAdultCount(null);
                }
            } else if (name.equals("attendingChildView")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$attendingChildView(null);
                } else {
                    // A fresh unmanaged list is installed first, and each child parsed from the
                    // stream is appended to it through the getter.
                    objProxy.realmSet$attendingChildView(new RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        eu.soldebex.data.realm.entities.AttendingChildrenModelRealm item = eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$attendingChildView().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown property names are consumed and ignored, so extra JSON fields do not
                // break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm turns the whole unmanaged graph, children included, into managed rows and
        // returns the managed copy.
        return realm.copyToRealm(obj);
    }

    static eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Binds the row and this class's column info to the thread's context with defaults refused
        // and no excluded fields, so the constructor below can inject them.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.UserReplyModelRealm.class), false, Collections.<String>emptyList());
        eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy obj = new eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy();
        // Clearing right after construction stops a later, unrelated proxy construction on this
        // thread from picking up this row.
        objectContext.clear();
        return obj;
    }

    public static eu.soldebex.data.realm.entities.UserReplyModelRealm copyOrUpdate(Realm realm, UserReplyModelRealmColumnInfo columnInfo, eu.soldebex.data.realm.entities.UserReplyModelRealm object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects skip this block and are always copied, even if they come from the same
        // file.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // A managed object from another thread's realm is rejected outright instead of
                // being read across threads.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // An object already managed by a realm at the same path is returned as it is,
                // without any copy.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies, so an object seen earlier in the
        // same graph is reused instead of copied twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (eu.soldebex.data.realm.entities.UserReplyModelRealm) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    public static eu.soldebex.data.realm.entities.UserReplyModelRealm copy(Realm realm, UserReplyModelRealmColumnInfo columnInfo, eu.soldebex.data.realm.entities.UserReplyModelRealm newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Checked again because copy can also be called directly, without going through
        // copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (eu.soldebex.data.realm.entities.UserReplyModelRealm) cachedRealmObject;
        }

        eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface realmObjectSource = (eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface) newObject;

        Table table = realm.getTable(eu.soldebex.data.realm.entities.UserReplyModelRealm.class);
        // The builder collects the scalar column values and writes them in a single row creation
        // using the given import flags.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // Add all non-"object reference" fields

        builder.addString(columnInfo.extraChildrenCountColKey, realmObjectSource.realmGet$extraChildrenCount());
        builder.addString(columnInfo.extraAdultCountColKey, realmObjectSource.realmGet$extraAdultCount());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        // Caching before the list is filled lets a child that links back to this object resolve to
        // this row instead of recursing forever.
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> attendingChildViewList = realmObjectSource.realmGet$attendingChildView();
        // A null source list leaves the new row's list untouched; a non-null one is cleared and
        // refilled in source order.
        if (attendingChildViewList != null) {
            RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> attendingChildViewManagedList = realmObjectCopy.realmGet$attendingChildView();
            attendingChildViewManagedList.clear();
            for (int i = 0; i < attendingChildViewList.size(); i++) {
                eu.soldebex.data.realm.entities.AttendingChildrenModelRealm attendingChildViewItem = attendingChildViewList.get(i);
                // Children already copied in this pass are linked directly; the rest are copied
                // through the child proxy's copyOrUpdate using the shared cache.
                eu.soldebex.data.realm.entities.AttendingChildrenModelRealm cache_AttendingChild = (eu.soldebex.data.realm.entities.AttendingChildrenModelRealm) cache.get(attendingChildViewItem);
                if (cache_AttendingChild != null) {
                    attendingChildViewManagedList.add(cache_AttendingChild);
                } else {
                    attendingChildViewManagedList.add(eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.AttendingChildrenModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.AttendingChildrenModelRealm.class), attendingChildViewItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    public static long insert(Realm realm, eu.soldebex.data.realm.entities.UserReplyModelRealm object, Map<RealmModel,Long> cache) {
        // Fast path: an object already managed by a realm at this path is not rewritten, and its
        // existing object key is returned.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(eu.soldebex.data.realm.entities.UserReplyModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        UserReplyModelRealmColumnInfo columnInfo = (UserReplyModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.UserReplyModelRealm.class);
        // A new row is always created here; nothing is looked up by key, so every call that gets
        // past the check above adds one row.
        long rowIndex = OsObject.createRow(table);
        // The new key is cached before the list is written, so a cycle back to this object finds
        // its key instead of inserting it again.
        cache.put(object, rowIndex);
        String realmGet$extraChildrenCount = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface)object).realmGet$extraChildrenCount();
        // Null strings are simply not written, so the column keeps whatever value the new row was
        // created with.
        if (realmGet$extraChildrenCount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extraChildrenCountColKey, rowIndex, realmGet$extraChildrenCount, false);
        }
        String realmGet$extraAdultCount = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface)object).realmGet$extraAdultCount();
        if (realmGet$extraAdultCount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extraAdultCountColKey, rowIndex, realmGet$extraAdultCount, false);
        }

        RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> attendingChildViewList = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface) object).realmGet$attendingChildView();
        if (attendingChildViewList != null) {
            // The OsList is built on the fresh row, and each child's key is appended in source
            // order.
            OsList attendingChildViewOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.attendingChildViewColKey);
            for (eu.soldebex.data.realm.entities.AttendingChildrenModelRealm attendingChildViewItem : attendingChildViewList) {
                // The cache stores row keys, not proxies. For example, a child shared by two
                // parents is inserted once and its key is reused for the second link.
                Long cacheItemIndexattendingChildView = cache.get(attendingChildViewItem);
                if (cacheItemIndexattendingChildView == null) {
                    cacheItemIndexattendingChildView = eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insert(realm, attendingChildViewItem, cache);
                }
                attendingChildViewOsList.addRow(cacheItemIndexattendingChildView);
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insert: the table, native pointer and column info are looked up once and
     * reused for every object from the iterator.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(eu.soldebex.data.realm.entities.UserReplyModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        UserReplyModelRealmColumnInfo columnInfo = (UserReplyModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.UserReplyModelRealm.class);
        eu.soldebex.data.realm.entities.UserReplyModelRealm object = null;
        while (objects.hasNext()) {
            object = (eu.soldebex.data.realm.entities.UserReplyModelRealm) objects.next();
            // Objects already in the cache, whether inserted earlier in this batch or reached as
            // someone's child, are skipped completely.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    // Managed objects from the same path are not rewritten; only their existing
                    // key is recorded, so later children can link to them.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$extraChildrenCount = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface)object).realmGet$extraChildrenCount();
                if (realmGet$extraChildrenCount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extraChildrenCountColKey, rowIndex, realmGet$extraChildrenCount, false);
                }
                String realmGet$extraAdultCount = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface)object).realmGet$extraAdultCount();
                if (realmGet$extraAdultCount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extraAdultCountColKey, rowIndex, realmGet$extraAdultCount, false);
                }

                RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> attendingChildViewList = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface) object).realmGet$attendingChildView();
                if (attendingChildViewList != null) {
                    OsList attendingChildViewOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.attendingChildViewColKey);
                    for (eu.soldebex.data.realm.entities.AttendingChildrenModelRealm attendingChildViewItem : attendingChildViewList) {
                        Long cacheItemIndexattendingChildView = cache.get(attendingChildViewItem);
                        if (cacheItemIndexattendingChildView == null) {
                            cacheItemIndexattendingChildView = eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insert(realm, attendingChildViewItem, cache);
                        }
                        attendingChildViewOsList.addRow(cacheItemIndexattendingChildView);
                    }
                }

            }
        }
    }

    /**
     * Same flow as insert, except that null strings are written as explicit nulls and the list is
     * synced with overwrite-or-replace rather than only appended.
     */
    public static long insertOrUpdate(Realm realm, eu.soldebex.data.realm.entities.UserReplyModelRealm object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(eu.soldebex.data.realm.entities.UserReplyModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        UserReplyModelRealmColumnInfo columnInfo = (UserReplyModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.UserReplyModelRealm.class);
        // A new row is created on every call that passes the managed-object check; no existing row
        // is searched for.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$extraChildrenCount = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface)object).realmGet$extraChildrenCount();
        if (realmGet$extraChildrenCount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extraChildrenCountColKey, rowIndex, realmGet$extraChildrenCount, false);
        } else {
            // Unlike insert, a null value is written explicitly with nativeSetNull instead of
            // being left as it was.
            Table.nativeSetNull(tableNativePtr, columnInfo.extraChildrenCountColKey, rowIndex, false);
        }
        String realmGet$extraAdultCount = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface)object).realmGet$extraAdultCount();
        if (realmGet$extraAdultCount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extraAdultCountColKey, rowIndex, realmGet$extraAdultCount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extraAdultCountColKey, rowIndex, false);
        }

        OsList attendingChildViewOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.attendingChildViewColKey);
        RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> attendingChildViewList = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface) object).realmGet$attendingChildView();
        // Equal sizes overwrite each index in place; otherwise the list is emptied and rebuilt,
        // and a null source list ends up empty.
        if (attendingChildViewList != null && attendingChildViewList.size() == attendingChildViewOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = attendingChildViewList.size();
            for (int i = 0; i < objects; i++) {
                eu.soldebex.data.realm.entities.AttendingChildrenModelRealm attendingChildViewItem = attendingChildViewList.get(i);
                Long cacheItemIndexattendingChildView = cache.get(attendingChildViewItem);
                if (cacheItemIndexattendingChildView == null) {
                    // Missing children are written through the child proxy's insertOrUpdate with
                    // the shared cache, so a child repeated in the list is written once.
                    cacheItemIndexattendingChildView = eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insertOrUpdate(realm, attendingChildViewItem, cache);
                }
                attendingChildViewOsList.setRow(i, cacheItemIndexattendingChildView);
            }
        } else {
            attendingChildViewOsList.removeAll();
            if (attendingChildViewList != null) {
                for (eu.soldebex.data.realm.entities.AttendingChildrenModelRealm attendingChildViewItem : attendingChildViewList) {
                    Long cacheItemIndexattendingChildView = cache.get(attendingChildViewItem);
                    if (cacheItemIndexattendingChildView == null) {
                        cacheItemIndexattendingChildView = eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insertOrUpdate(realm, attendingChildViewItem, cache);
                    }
                    attendingChildViewOsList.addRow(cacheItemIndexattendingChildView);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache-skip and same-path shortcuts as the batch
     * insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(eu.soldebex.data.realm.entities.UserReplyModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        UserReplyModelRealmColumnInfo columnInfo = (UserReplyModelRealmColumnInfo) realm.getSchema().getColumnInfo(eu.soldebex.data.realm.entities.UserReplyModelRealm.class);
        eu.soldebex.data.realm.entities.UserReplyModelRealm object = null;
        while (objects.hasNext()) {
            object = (eu.soldebex.data.realm.entities.UserReplyModelRealm) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$extraChildrenCount = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface)object).realmGet$extraChildrenCount();
                if (realmGet$extraChildrenCount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extraChildrenCountColKey, rowIndex, realmGet$extraChildrenCount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.extraChildrenCountColKey, rowIndex, false);
                }
                String realmGet$extraAdultCount = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface)object).realmGet$extraAdultCount();
                if (realmGet$extraAdultCount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extraAdultCountColKey, rowIndex, realmGet$extraAdultCount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.extraAdultCountColKey, rowIndex, false);
                }

                OsList attendingChildViewOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.attendingChildViewColKey);
                RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> attendingChildViewList = ((eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface) object).realmGet$attendingChildView();
                if (attendingChildViewList != null && attendingChildViewList.size() == attendingChildViewOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectsCount = attendingChildViewList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        eu.soldebex.data.realm.entities.AttendingChildrenModelRealm attendingChildViewItem = attendingChildViewList.get(i);
                        Long cacheItemIndexattendingChildView = cache.get(attendingChildViewItem);
                        if (cacheItemIndexattendingChildView == null) {
                            cacheItemIndexattendingChildView = eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insertOrUpdate(realm, attendingChildViewItem, cache);
                        }
                        attendingChildViewOsList.setRow(i, cacheItemIndexattendingChildView);
                    }
                } else {
                    attendingChildViewOsList.removeAll();
                    if (attendingChildViewList != null) {
                        for (eu.soldebex.data.realm.entities.AttendingChildrenModelRealm attendingChildViewItem : attendingChildViewList) {
                            Long cacheItemIndexattendingChildView = cache.get(attendingChildViewItem);
                            if (cacheItemIndexattendingChildView == null) {
                                cacheItemIndexattendingChildView = eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.insertOrUpdate(realm, attendingChildViewItem, cache);
                            }
                            attendingChildViewOsList.addRow(cacheItemIndexattendingChildView);
                        }
                    }
                }

            }
        }
    }

    public static eu.soldebex.data.realm.entities.UserReplyModelRealm createDetachedCopy(eu.soldebex.data.realm.entities.UserReplyModelRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Depth limit: with maxDepth 1, the root at depth 0 copies its children at depth 1, and
        // anything deeper returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        eu.soldebex.data.realm.entities.UserReplyModelRealm unmanagedObject;
        // The cache records the shallowest depth at which each source object was copied, because a
        // shallower visit can copy more of the graph below it.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (eu.soldebex.data.realm.entities.UserReplyModelRealm) cachedObject.object;
            }
            // Reached now at a shallower depth, for example first at depth 2 and now at depth 1,
            // the same unmanaged instance is refilled and its minDepth is lowered.
            unmanagedObject = (eu.soldebex.data.realm.entities.UserReplyModelRealm) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new eu.soldebex.data.realm.entities.UserReplyModelRealm();
            // Cached before the fields are copied, so cycles in the graph come back to this
            // instance instead of recursing.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface unmanagedCopy = (eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface) unmanagedObject;
        eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface realmSource = (eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxyInterface) realmObject;
        Realm realmSourceRealm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        unmanagedCopy.realmSet$extraChildrenCount(realmSource.realmGet$extraChildrenCount());
        unmanagedCopy.realmSet$extraAdultCount(realmSource.realmGet$extraAdultCount());

        // Deep copy of attendingChildView
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$attendingChildView(null);
        } else {
            RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> managedattendingChildViewList = realmSource.realmGet$attendingChildView();
            RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm> unmanagedattendingChildViewList = new RealmList<eu.soldebex.data.realm.entities.AttendingChildrenModelRealm>();
            // The unmanaged list is attached before it is filled, so the copy holds the final list
            // instance even while children are still being added.
            unmanagedCopy.realmSet$attendingChildView(unmanagedattendingChildViewList);
            int nextDepth = currentDepth + 1;
            int size = managedattendingChildViewList.size();
            for (int i = 0; i < size; i++) {
                // Each child is detached one level deeper with the shared cache; a child past the
                // limit comes back null and is still added.
                eu.soldebex.data.realm.entities.AttendingChildrenModelRealm item = eu_soldebex_data_realm_entities_AttendingChildrenModelRealmRealmProxy.createDetachedCopy(managedattendingChildViewList.get(i), nextDepth, maxDepth, cache);
                unmanagedattendingChildViewList.add(item);
            }
        }

        return unmanagedObject;
    }

    @Override
    public String toString() {
        // Invalid objects, such as deleted rows or closed realms, print a fixed marker instead of
        // reading columns, which would fail.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("UserReplyModelRealm = proxy[");
        stringBuilder.append("{extraChildrenCount:");
        stringBuilder.append(realmGet$extraChildrenCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extraAdultCount:");
        stringBuilder.append(realmGet$extraAdultCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{attendingChildView:");
        // The list is printed only as its size, for example
        // RealmList<AttendingChildrenModelRealm>[2], so printing never walks the child objects.
        stringBuilder.append("RealmList<AttendingChildrenModelRealm>[").append(realmGet$attendingChildView().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash uses only the file path, table name and object key, all of which stay the same
        // for as long as the row exists, so different proxies of one row hash the same.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits. For example, key 4294967297 XOR (key >>> 32), which
        // is 1, gives 4294967296, and the int cast makes that 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class must match exactly, so a plain unmanaged model is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;
        eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy aUserReplyModelRealm = (eu_soldebex_data_realm_entities_UserReplyModelRealmRealmProxy)o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aUserReplyModelRealm.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        // Proxies from different files are unequal even if their rows hold identical data.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // A frozen and a live proxy of the same row are treated as different objects.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Two proxies also have to see the same transaction version, so snapshots of one row taken
        // at different versions compare unequal.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aUserReplyModelRealm.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Finally the row identity is compared by object key, after path, state, version and table
        // have all matched.
        if (proxyState.getRow$realm().getObjectKey() != aUserReplyModelRealm.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
