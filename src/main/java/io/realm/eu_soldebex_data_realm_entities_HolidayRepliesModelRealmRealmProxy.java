/*
 * Backs HolidayRepliesModelRealm objects with a Realm database row that holds a holidayId string,
 * which may not be null, and two optional links, reply and noReply, each to a DayRealm row.
 * Accessors read and write that row through proxyState and the column keys in columnInfo. Both are
 * filled once by realm$injectObjectContext from the thread-local object context, which
 * newProxyInstance sets just before construction and clears just after. The static methods move
 * whole objects into the database and back out: JSON import, copy and copyOrUpdate for proxy
 * copies, insert and insertOrUpdate for writes that return only row keys, and createDetachedCopy
 * for unmanaged copies limited by depth. Each hands its DayRealm links to the matching method of
 * the DayRealm proxy and passes the same identity cache down the recursion, so an object reached
 * twice is handled once.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import eu.soldebex.data.realm.entities.DayRealm;
import eu.soldebex.data.realm.entities.HolidayRepliesModelRealm;

import io.realm.internal.ColumnInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of {@link HolidayRepliesModelRealm}.
 */
@SuppressWarnings("all")
public class eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy extends HolidayRepliesModelRealm
    implements RealmObjectProxy, eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface {

    /**
     * Holds the column keys of the three persisted fields. Every accessor and every static writer
     * looks its column up here by key instead of by name.
     */
    static final class HolidayRepliesModelRealmColumnInfo extends ColumnInfo {
        long holidayIdColKey;
        long replyColKey;
        long noReplyColKey;

        /**
         * Resolves each column key by field name from the live schema. The capacity of 3 passed to
         * super matches the three columns registered below.
         */
        HolidayRepliesModelRealmColumnInfo(OsSchemaInfo schemaInfo) {
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("HolidayRepliesModelRealm");
            this.holidayIdColKey = addColumnDetails("holidayId", "holidayId", objectSchemaInfo);
            this.replyColKey = addColumnDetails("reply", "reply", objectSchemaInfo);
            this.noReplyColKey = addColumnDetails("noReply", "noReply", objectSchemaInfo);
        }

        /**
         * Builds a copy of another column info, which may be mutable or not, and then takes over
         * its three keys through copy(src, this).
         */
        HolidayRepliesModelRealmColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class ask for a new instance of this exact subclass, so a copy keeps its
         * typed key fields.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new HolidayRepliesModelRealmColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be instances of this subclass, or the casts throw
         * ClassCastException. All three keys are copied, so a new column here also has to be added
         * to this method.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final HolidayRepliesModelRealmColumnInfo src = (HolidayRepliesModelRealmColumnInfo) rawSrc;
            final HolidayRepliesModelRealmColumnInfo dst = (HolidayRepliesModelRealmColumnInfo) rawDst;
            dst.holidayIdColKey = src.holidayIdColKey;
            dst.replyColKey = src.replyColKey;
            dst.noReplyColKey = src.noReplyColKey;
        }
    }

    private static final String NO_ALIAS = "";
    /**
     * Built once, when the class loads, and returned as it is by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set in realm$injectObjectContext from the context's column info. It stays null until then.
     */
    private HolidayRepliesModelRealmColumnInfo columnInfo;
    /**
     * Ties this proxy to its Realm and row. Every accessor dereferences it, so it must be set
     * before any getter or setter runs.
     */
    private ProxyState<HolidayRepliesModelRealm> proxyState;

    /**
     * The constructor relies on proxyState having been set by realm$injectObjectContext before
     * this body runs. Without it, setConstructionFinished throws NullPointerException. After this
     * call, setters take the normal path instead of the under-construction path.
     */
    eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the Realm, row, default-value flag and excluded fields from the thread-local context
     * into a new ProxyState. The early return makes later calls do nothing, so state that is
     * already bound is never replaced.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The context must already have been filled by the caller, as newProxyInstance does.
        // Otherwise the realm, row and column info read here belong to a different construction or
        // are absent.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (HolidayRepliesModelRealmColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<HolidayRepliesModelRealm>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether field initializers that run during construction reach the row.
        // newProxyInstance passes false, so defaults are dropped for rows that already exist.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks that the Realm is still open and usable, then reads the string straight from the row.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$holidayId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.holidayIdColKey);
    }

    @Override
    public void realmSet$holidayId(String value) {
        // While the object is being built, a setter call comes from a field initializer. Such a
        // call only writes when defaults are accepted, and then it writes through the table with
        // the trailing true, which marks the value as a default.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'holidayId' to null.");
            }
            row.getTable().setString(columnInfo.holidayIdColKey, row.getObjectKey(), value, true);
            return;
        }
        // After construction the Realm must be valid. A null value throws IllegalArgumentException
        // because the schema marks holidayId as required, and the check runs before anything is
        // written.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'holidayId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.holidayIdColKey, value);
    }

    /**
     * An empty link gives null. Otherwise it fetches the linked DayRealm by its object key as a
     * managed object, with no excluded fields.
     */
    @SuppressWarnings("cast")
    @Override
    public DayRealm realmGet$reply() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.replyColKey)) {
            return null;
        }
        return proxyState.getRealm$realm().get(DayRealm.class, proxyState.getRow$realm().getLink(columnInfo.replyColKey), false, Collections.<String>emptyList());
    }

    /**
     * The reply setter sees three cases: the default-value path during construction, a null value
     * that clears the link, and a managed DayRealm whose row key is stored in the link column.
     */
    @Override
    public void realmSet$reply(DayRealm value) {
        Realm realm = (Realm) proxyState.getRealm$realm();
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // When a JSON import lists reply as excluded, the initializer's default is skipped,
            // because the import sets this link itself afterwards.
            if (proxyState.getExcludeFields$realm().contains("reply")) {
                return;
            }
            // A link can only point at a row, so an unmanaged default DayRealm is first copied
            // into the Realm and the managed copy is linked. For example, an initializer that
            // creates a new DayRealm() produces a new DayRealm row here.
            if (value != null && !RealmObject.isManaged(value)) {
                value = realm.copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.replyColKey);
            } else {
                // Checks the value before its proxy state is used to read the target row's object
                // key.
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.replyColKey, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            }
            return;
        }
        // Outside construction this needs a valid Realm. Null removes the link but leaves the
        // linked DayRealm row in place.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.replyColKey);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.replyColKey, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
        }
    }

    /**
     * Reads the noReply link in the same way as realmGet$reply, returning null when the link is
     * empty.
     */
    @SuppressWarnings("cast")
    @Override
    public DayRealm realmGet$noReply() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.noReplyColKey)) {
            return null;
        }
        return proxyState.getRealm$realm().get(DayRealm.class, proxyState.getRow$realm().getLink(columnInfo.noReplyColKey), false, Collections.<String>emptyList());
    }

    /**
     * The noReply setter follows the same rules as realmSet$reply, with its own exclusion name and
     * column key.
     */
    @Override
    public void realmSet$noReply(DayRealm value) {
        Realm realm = (Realm) proxyState.getRealm$realm();
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("noReply")) {
                return;
            }
            // An unmanaged default value is copied into the Realm first, because only a row key
            // can be stored in the link column.
            if (value != null && !RealmObject.isManaged(value)) {
                value = realm.copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.noReplyColKey);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.noReplyColKey, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.noReplyColKey);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.noReplyColKey, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
        }
    }

    /**
     * Describes the schema this class expects: no primary key, holidayId as a required,
     * indexed-free string, and two object links that both point at the DayRealm class. The count 3
     * given to the builder is the number of persisted properties added below.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "HolidayRepliesModelRealm", false, 3, 0);
        builder.addPersistedProperty("", "holidayId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedLinkProperty("", "reply", RealmFieldType.OBJECT, "DayRealm");
        builder.addPersistedLinkProperty("", "noReply", RealmFieldType.OBJECT, "DayRealm");
        return builder.build();
    }

    /**
     * Returns the schema description that was built once, when the class loaded.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates a column info whose keys are resolved against the given schema. The result is what
     * the accessors expect in columnInfo.
     */
    public static HolidayRepliesModelRealmColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new HolidayRepliesModelRealmColumnInfo(schemaInfo);
    }

    /**
     * This name is also the internal class name that the schema and ClassNameHelper use.
     */
    public static String getSimpleClassName() {
        return "HolidayRepliesModelRealm";
    }

    /**
     * Exposes the internal class name as a constant, the same string that getSimpleClassName
     * returns.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "HolidayRepliesModelRealm";
    }

    /**
     * Creates a managed object and then applies only the keys present in the JSON. Keys that are
     * absent leave whatever defaults were accepted during creation. Nothing here looks up an
     * existing row; update is only passed on to the nested DayRealm imports.
     */
    @SuppressWarnings("cast")
    public static HolidayRepliesModelRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
            boolean update)
        throws JSONException {
        // Any link present in the JSON is excluded from default handling, so its initializer does
        // not create a DayRealm row that would be overwritten at once. For example,
        // {"holidayId":"a","reply":{}} excludes only reply, so a noReply default is still applied.
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("reply")) {
            excludeFields.add("reply");
        }
        if (json.has("noReply")) {
            excludeFields.add("noReply");
        }
        // The true argument makes the new object accept defaults from field initializers, apart
        // from the excluded names.
        HolidayRepliesModelRealm obj = realm.createObjectInternal(HolidayRepliesModelRealm.class, true, excludeFields);
        final eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface objProxy = (eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) obj;
        if (json.has("holidayId")) {
            // An explicit JSON null for holidayId reaches the setter as null, and the setter
            // throws IllegalArgumentException.
            if (json.isNull("holidayId")) {
                objProxy.realmSet$holidayId(null);
            } else {
                objProxy.realmSet$holidayId((String) json.getString("holidayId"));
            }
        }
        if (json.has("reply")) {
            if (json.isNull("reply")) {
                objProxy.realmSet$reply(null);
            } else {
                // A nested object is imported recursively as its own DayRealm and then linked. A
                // JSON null clears the link instead.
                DayRealm replyObj = eu_soldebex_data_realm_entities_DayRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("reply"), update);
                objProxy.realmSet$reply(replyObj);
            }
        }
        if (json.has("noReply")) {
            if (json.isNull("noReply")) {
                objProxy.realmSet$noReply(null);
            } else {
                DayRealm noReplyObj = eu_soldebex_data_realm_entities_DayRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("noReply"), update);
                objProxy.realmSet$noReply(noReplyObj);
            }
        }
        return obj;
    }

    /**
     * Reads the stream into an unmanaged object first and adds it to the Realm only at the end, so
     * a stream that fails part way has created no HolidayRepliesModelRealm row.
     */
    @SuppressWarnings("cast")
    public static HolidayRepliesModelRealm createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        HolidayRepliesModelRealm obj = new HolidayRepliesModelRealm();
        final eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface objProxy = (eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("holidayId")) {
                // A JSON null token has to be consumed with skipValue before the field is cleared.
                // Otherwise the reader stays on that token and the next nextName call fails.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$holidayId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$holidayId(null);
                }
            } else if (name.equals("reply")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$reply(null);
                } else {
                    // The reader is positioned at the nested object, and the DayRealm stream
                    // import consumes that whole object before the loop continues.
                    DayRealm replyObj = eu_soldebex_data_realm_entities_DayRealmRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$reply(replyObj);
                }
            } else if (name.equals("noReply")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$noReply(null);
                } else {
                    DayRealm noReplyObj = eu_soldebex_data_realm_entities_DayRealmRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$noReply(noReplyObj);
                }
            } else {
                // Unknown keys are skipped with their whole value, so extra JSON fields are
                // ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Copying into the Realm is the only step that writes. A null holidayId only fails here,
        // at the required-field check during the copy.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a proxy. The thread-local context has to be set before the
     * constructor and cleared after it, because realm$injectObjectContext reads it during
     * construction.
     */
    static eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Passing false for defaults drops field initializers, so wrapping an existing row never
        // overwrites its stored values.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(HolidayRepliesModelRealm.class), false, Collections.<String> emptyList());
        eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy obj = new eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy();
        // Clearing the context keeps a later construction on this thread from picking up this
        // realm and row.
        objectContext.clear();
        return obj;
    }

    /**
     * Returns the object itself if it is already managed by a Realm with the same path, and throws
     * if it belongs to a Realm on another thread. Otherwise it returns an earlier copy from the
     * cache or makes a new one. No row is ever looked up for update.
     */
    public static HolidayRepliesModelRealm copyOrUpdate(Realm realm, HolidayRepliesModelRealmColumnInfo columnInfo, HolidayRepliesModelRealm object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects skip the thread and path checks and are always copied.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = ((RealmObjectProxy) cachedRealmObject).realmGet$proxyState().getRealm$realm();
                // The thread check comes before the path check, so an object from the same file
                // but another thread still throws.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the copies made in this operation, so a DayRealm graph
        // that reaches an object twice does not produce two rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (HolidayRepliesModelRealm) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Builds a new row from an unmanaged or foreign object. The string goes in when the row is
     * created, and the links are added only after the new proxy has been cached.
     */
    @SuppressWarnings("cast")
    public static HolidayRepliesModelRealm copy(Realm realm, HolidayRepliesModelRealmColumnInfo columnInfo, HolidayRepliesModelRealm newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A second lookup, for callers that call copy directly without going through copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (HolidayRepliesModelRealm) cachedRealmObject;
        }

        eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface realmObjectSource = (eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) newObject;

        // OsObjectBuilder gathers plain values and creates the row in one step, applying the
        // import flags the caller passed in.
        Table table = realm.getTable(HolidayRepliesModelRealm.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.holidayIdColKey, realmObjectSource.realmGet$holidayId());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        DayRealm replyObj = realmObjectSource.realmGet$reply();
        // Each link is resolved in order: a null source clears it, an already copied target is
        // reused, and anything else is copied through the DayRealm proxy with the same cache and
        // flags.
        if (replyObj == null) {
            realmObjectCopy.realmSet$reply(null);
        } else {
            DayRealm cachedreply = (DayRealm) cache.get(replyObj);
            if (cachedreply != null) {
                realmObjectCopy.realmSet$reply(cachedreply);
            } else {
                realmObjectCopy.realmSet$reply(eu_soldebex_data_realm_entities_DayRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_DayRealmRealmProxy.DayRealmColumnInfo) realm.getSchema().getColumnInfo(DayRealm.class), replyObj, update, cache, flags));
            }
        }

        DayRealm noReplyObj = realmObjectSource.realmGet$noReply();
        if (noReplyObj == null) {
            realmObjectCopy.realmSet$noReply(null);
        } else {
            DayRealm cachednoReply = (DayRealm) cache.get(noReplyObj);
            if (cachednoReply != null) {
                realmObjectCopy.realmSet$noReply(cachednoReply);
            } else {
                realmObjectCopy.realmSet$noReply(eu_soldebex_data_realm_entities_DayRealmRealmProxy.copyOrUpdate(realm, (eu_soldebex_data_realm_entities_DayRealmRealmProxy.DayRealmColumnInfo) realm.getSchema().getColumnInfo(DayRealm.class), noReplyObj, update, cache, flags));
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes one object with raw table calls and returns its object key without creating a proxy.
     * A managed object from the same Realm path is not copied again; its existing key is returned.
     */
    public static long insert(Realm realm, HolidayRepliesModelRealm object, Map<RealmModel,Long> cache) {
        // Frozen objects are always written as new rows, even when they come from this Realm.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(HolidayRepliesModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        HolidayRepliesModelRealmColumnInfo columnInfo = (HolidayRepliesModelRealmColumnInfo) realm.getSchema().getColumnInfo(HolidayRepliesModelRealm.class);
        // A new row is created on every call, because the class has no primary key to match
        // against.
        long objKey = OsObject.createRow(table);
        // The key is cached before the links are written, so a DayRealm graph that leads back to
        // this object finds the key instead of inserting it again.
        cache.put(object, objKey);
        String realmGet$holidayId = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$holidayId();
        // A null holidayId writes nothing to the column in this method.
        if (realmGet$holidayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.holidayIdColKey, objKey, realmGet$holidayId, false);
        }

        DayRealm replyObj = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$reply();
        if (replyObj != null) {
            // A linked DayRealm that is already in the cache reuses its key. Otherwise it is
            // inserted first, and the key it returns is stored in the link.
            Long cacheItemIndexreply = cache.get(replyObj);
            if (cacheItemIndexreply == null) {
                cacheItemIndexreply = eu_soldebex_data_realm_entities_DayRealmRealmProxy.insert(realm, replyObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.replyColKey, objKey, cacheItemIndexreply, false);
        }

        DayRealm noReplyObj = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$noReply();
        if (noReplyObj != null) {
            Long cacheItemIndexnoReply = cache.get(noReplyObj);
            if (cacheItemIndexnoReply == null) {
                cacheItemIndexnoReply = eu_soldebex_data_realm_entities_DayRealmRealmProxy.insert(realm, noReplyObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.noReplyColKey, objKey, cacheItemIndexnoReply, false);
        }
        return objKey;
    }

    /**
     * Batch form of insert. Table, native pointer and column info are resolved once for the whole
     * iterator, and the shared cache gives each distinct object at most one row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(HolidayRepliesModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        HolidayRepliesModelRealmColumnInfo columnInfo = (HolidayRepliesModelRealmColumnInfo) realm.getSchema().getColumnInfo(HolidayRepliesModelRealm.class);
        HolidayRepliesModelRealm object = null;
        while (objects.hasNext()) {
            object = (HolidayRepliesModelRealm) objects.next();
            // An object that is already cached, whether from earlier in the batch or as a link
            // target, is skipped entirely.
            if (cache.containsKey(object)) {
                continue;
            }
            // A managed object from the same Realm path is recorded under its existing key, so
            // later links to it point at that row.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            String realmGet$holidayId = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$holidayId();
            if (realmGet$holidayId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.holidayIdColKey, objKey, realmGet$holidayId, false);
            }

            DayRealm replyObj = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$reply();
            if (replyObj != null) {
                Long cacheItemIndexreply = cache.get(replyObj);
                if (cacheItemIndexreply == null) {
                    cacheItemIndexreply = eu_soldebex_data_realm_entities_DayRealmRealmProxy.insert(realm, replyObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.replyColKey, objKey, cacheItemIndexreply, false);
            }

            DayRealm noReplyObj = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$noReply();
            if (noReplyObj != null) {
                Long cacheItemIndexnoReply = cache.get(noReplyObj);
                if (cacheItemIndexnoReply == null) {
                    cacheItemIndexnoReply = eu_soldebex_data_realm_entities_DayRealmRealmProxy.insert(realm, noReplyObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.noReplyColKey, objKey, cacheItemIndexnoReply, false);
            }
        }
    }

    /**
     * Like insert, but it also writes nulls: a null holidayId is written as null and a null link
     * is cleared explicitly. It still creates a new row each time, since there is no primary key.
     */
    public static long insertOrUpdate(Realm realm, HolidayRepliesModelRealm object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(HolidayRepliesModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        HolidayRepliesModelRealmColumnInfo columnInfo = (HolidayRepliesModelRealmColumnInfo) realm.getSchema().getColumnInfo(HolidayRepliesModelRealm.class);
        // The row key is cached before any links, as in insert, so cyclic references resolve to
        // this row.
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$holidayId = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$holidayId();
        if (realmGet$holidayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.holidayIdColKey, objKey, realmGet$holidayId, false);
        } else {
            // Writes the null into the new row; holidayId is not left untouched as insert leaves
            // it.
            Table.nativeSetNull(tableNativePtr, columnInfo.holidayIdColKey, objKey, false);
        }

        DayRealm replyObj = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$reply();
        if (replyObj != null) {
            Long cacheItemIndexreply = cache.get(replyObj);
            if (cacheItemIndexreply == null) {
                cacheItemIndexreply = eu_soldebex_data_realm_entities_DayRealmRealmProxy.insertOrUpdate(realm, replyObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.replyColKey, objKey, cacheItemIndexreply, false);
        } else {
            // A missing reply is cleared explicitly rather than skipped.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.replyColKey, objKey);
        }

        DayRealm noReplyObj = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$noReply();
        if (noReplyObj != null) {
            Long cacheItemIndexnoReply = cache.get(noReplyObj);
            if (cacheItemIndexnoReply == null) {
                cacheItemIndexnoReply = eu_soldebex_data_realm_entities_DayRealmRealmProxy.insertOrUpdate(realm, noReplyObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.noReplyColKey, objKey, cacheItemIndexnoReply, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.noReplyColKey, objKey);
        }
        return objKey;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache skips and same-Realm shortcut as the batch
     * insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(HolidayRepliesModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        HolidayRepliesModelRealmColumnInfo columnInfo = (HolidayRepliesModelRealmColumnInfo) realm.getSchema().getColumnInfo(HolidayRepliesModelRealm.class);
        HolidayRepliesModelRealm object = null;
        while (objects.hasNext()) {
            object = (HolidayRepliesModelRealm) objects.next();
            // Objects already handled during this call or a nested call are not written twice.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            String realmGet$holidayId = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$holidayId();
            if (realmGet$holidayId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.holidayIdColKey, objKey, realmGet$holidayId, false);
            } else {
                // Null strings and null links are written here as well, matching the single-object
                // insertOrUpdate.
                Table.nativeSetNull(tableNativePtr, columnInfo.holidayIdColKey, objKey, false);
            }

            DayRealm replyObj = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$reply();
            if (replyObj != null) {
                Long cacheItemIndexreply = cache.get(replyObj);
                if (cacheItemIndexreply == null) {
                    cacheItemIndexreply = eu_soldebex_data_realm_entities_DayRealmRealmProxy.insertOrUpdate(realm, replyObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.replyColKey, objKey, cacheItemIndexreply, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.replyColKey, objKey);
            }

            DayRealm noReplyObj = ((eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) object).realmGet$noReply();
            if (noReplyObj != null) {
                Long cacheItemIndexnoReply = cache.get(noReplyObj);
                if (cacheItemIndexnoReply == null) {
                    cacheItemIndexnoReply = eu_soldebex_data_realm_entities_DayRealmRealmProxy.insertOrUpdate(realm, noReplyObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.noReplyColKey, objKey, cacheItemIndexnoReply, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.noReplyColKey, objKey);
            }
        }
    }

    /**
     * Builds an unmanaged copy down to maxDepth. The top object sits at currentDepth, and each
     * link goes one level deeper. With currentDepth 0 and maxDepth 1, reply and noReply are
     * copied, but their own links at depth 2 come back null.
     */
    public static HolidayRepliesModelRealm createDetachedCopy(HolidayRepliesModelRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // A null source, or one past the depth limit, gives null, which the caller stores as an
        // empty link.
        if (maxDepth < currentDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        HolidayRepliesModelRealm unmanagedObject;
        if (cachedObject == null) {
            // We didn't cache this object before. Create new object and cache it.
            unmanagedObject = new HolidayRepliesModelRealm();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Object has been seen before - Determine if the value in cache needs to be updated
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one, which covers at least as much
                // of the graph, so the cached copy is returned unchanged.
                return (HolidayRepliesModelRealm) cachedObject.object;
            } else {
                // Reached now at a shallower depth than before. The same copy is filled again with
                // the larger remaining depth, and minDepth records the new level.
                unmanagedObject = (HolidayRepliesModelRealm) cachedObject.object; // Reuse the object saved in the cache the next pass
                cachedObject.minDepth = currentDepth;
            }
        }
        // Fields are set through the proxy interface. On the unmanaged copy these calls store
        // values in the object and touch no database row.
        final eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface unmanagedCopy = (eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) unmanagedObject;
        final eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface realmSource = (eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxyInterface) realmObject;
        final Realm realm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();

        // Deep copy of holidayId
        unmanagedCopy.realmSet$holidayId(realmSource.realmGet$holidayId());

        // Deep copy of reply
        unmanagedCopy.realmSet$reply(eu_soldebex_data_realm_entities_DayRealmRealmProxy.createDetachedCopy(realmSource.realmGet$reply(), currentDepth + 1, maxDepth, cache));

        // Deep copy of noReply
        unmanagedCopy.realmSet$noReply(eu_soldebex_data_realm_entities_DayRealmRealmProxy.createDetachedCopy(realmSource.realmGet$noReply(), currentDepth + 1, maxDepth, cache));

        return unmanagedObject;
    }

    /**
     * Returns "Invalid object" for a deleted or closed object instead of reading from the row.
     * Links show only the target type name, or null, so the text never walks into DayRealm.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("HolidayRepliesModelRealm = proxy[");
        stringBuilder.append("{holidayId:");
        stringBuilder.append(realmGet$holidayId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{reply:");
        // Prints the type name, not the linked object, so the output stays one level deep.
        stringBuilder.append(realmGet$reply() != null ? "DayRealm" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{noReply:");
        stringBuilder.append(realmGet$noReply() != null ? "DayRealm" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the Realm path, table name and object key with the usual 31-multiplier scheme. It
     * leaves out the version and frozen state that equals checks, so objects that are equal still
     * share a hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objKey = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into an int by XOR of its two halves. For example, a key of
        // 0x100000002 gives 1 ^ 2 = 3.
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they point at the same row of the same table in the same
     * Realm file, with the same frozen state and the same version.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy aHolidayRepliesModelRealm = (eu_soldebex_data_realm_entities_HolidayRepliesModelRealmRealmProxy)o;

        BaseRealm otherRealm = aHolidayRepliesModelRealm.proxyState.getRealm$realm();
        BaseRealm realm = this.proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        // A frozen object and a live object for the same row are not equal.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Snapshots taken at different versions are not equal, even for the same row.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aHolidayRepliesModelRealm.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        // The object key is compared last, after the cheaper path, state and table checks have
        // passed.
        if (proxyState.getRow$realm().getObjectKey() != aHolidayRepliesModelRealm.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
