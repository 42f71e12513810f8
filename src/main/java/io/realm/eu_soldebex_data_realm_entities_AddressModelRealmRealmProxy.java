/*
 * Maps an address record with two nullable text columns (street, zipCode) and two single-object
 * links (country, city) onto a Realm table row. A nested column-info class resolves the four
 * column keys from the schema. Each proxy instance reads and writes its row through those keys
 * once its ProxyState has been injected from the thread-local object context. Static helpers build
 * the expected schema, import from JSON objects or streams, copy unmanaged graphs into a Realm,
 * insert rows through native table calls, and produce detached copies. These helpers pass an
 * identity cache between calls so that an object reached twice in one operation maps to a single
 * row or copy; the linked country and city objects are handled by calling the matching helpers of
 * their own proxy classes.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import eu.soldebex.data.realm.entities.AddressModelRealm;
import eu.soldebex.data.realm.entities.CityRealm;
import eu.soldebex.data.realm.entities.CountryRealm;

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
 * Managed form of AddressModelRealm: each accessor below works on the backing Row instead of Java
 * fields, and equality and hashing follow the row's identity (Realm path, table, object key)
 * rather than field contents.
 */
@SuppressWarnings("all")
public class eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy extends AddressModelRealm
    implements RealmObjectProxy, eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface {

    /**
     * Holds the column key for each of the four properties, looked up by property name in the
     * schema; every getter, setter and native insert in this class finds its column through these
     * keys.
     */
    static final class AddressModelRealmColumnInfo extends ColumnInfo {
        long streetColKey;
        long zipCodeColKey;
        long countryColKey;
        long cityColKey;

        AddressModelRealmColumnInfo(OsSchemaInfo schemaInfo) {
            // The 4 tells the base class how many column entries follow; it has to stay equal to
            // the number of addColumnDetails calls below, and a property added to the schema needs
            // both a new key field and a new call here.
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("AddressModelRealm");
            this.streetColKey = addColumnDetails("street", "street", objectSchemaInfo);
            this.zipCodeColKey = addColumnDetails("zipCode", "zipCode", objectSchemaInfo);
            this.countryColKey = addColumnDetails("country", "country", objectSchemaInfo);
            this.cityColKey = addColumnDetails("city", "city", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean): the base class receives the mutable flag, then the keys are
         * copied across by copy(src, this).
         */
        AddressModelRealmColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new AddressModelRealmColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final AddressModelRealmColumnInfo src = (AddressModelRealmColumnInfo) rawSrc;
            final AddressModelRealmColumnInfo dst = (AddressModelRealmColumnInfo) rawDst;
            dst.streetColKey = src.streetColKey;
            dst.zipCodeColKey = src.zipCodeColKey;
            dst.countryColKey = src.countryColKey;
            dst.cityColKey = src.cityColKey;
        }
    }

    private static final String NO_ALIAS = "";
    /**
     * Built once when the class is initialised and handed out unchanged by
     * getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs; every accessor dereferences
     * them, so they must not be used on an instance that was never injected.
     */
    private AddressModelRealmColumnInfo columnInfo;
    private ProxyState<AddressModelRealm> proxyState;

    /**
     * The body dereferences proxyState, so it must already be set by the time it runs, through
     * realm$injectObjectContext reading the context that newProxyInstance prepares. Marking
     * construction finished ends the period in which the setters take their under-construction
     * branch.
     */
    eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Runs at most once per instance: a second call returns early because proxyState is set. It
     * copies the Realm, row, column info, default-value flag and excluded field names out of the
     * thread-local context, so the caller must have filled that context on the same thread
     * beforehand.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (AddressModelRealmColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<AddressModelRealm>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$street() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.streetColKey);
    }

    /**
     * Has two paths. While the proxy is under construction, a value is written only when the
     * context accepted default values; newProxyInstance passes false, so assignments made during
     * construction are dropped and the row keeps the value it already holds.
     */
    public void realmSet$street(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Under construction the write goes through the table with the object key and a
            // trailing true flag, instead of through the Row setters used after construction.
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.streetColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.streetColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        // After construction the Realm is validated and then null or the string is written through
        // the Row; a null value stores a null cell, not an empty string.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.streetColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.streetColKey, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$zipCode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.zipCodeColKey);
    }

    /**
     * Same two-path rule as realmSet$street, applied to the zipCode column.
     */
    public void realmSet$zipCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.zipCodeColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.zipCodeColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.zipCodeColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.zipCodeColKey, value);
        }
    }

    /**
     * An empty link yields null; otherwise the stored object key is turned into a managed
     * CountryRealm of the same Realm, with no excluded fields.
     */
    public CountryRealm realmGet$country() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.countryColKey)) {
            return null;
        }
        return proxyState.getRealm$realm().get(CountryRealm.class, proxyState.getRow$realm().getLink(columnInfo.countryColKey), false, Collections.<String>emptyList());
    }

    /**
     * During construction the link is skipped when defaults are not accepted or when "country" is
     * among the excluded fields; createOrUpdateUsingJsonObject adds it there when the JSON carries
     * a country, and then sets the link itself after construction.
     */
    public void realmSet$country(CountryRealm value) {
        Realm realm = (Realm) proxyState.getRealm$realm();
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("country")) {
                return;
            }
            // An unmanaged value is first copied into the Realm so that a row exists whose object
            // key the link can store; a value that is already managed is linked as it is.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) realm).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.countryColKey);
            } else {
                // The value is checked as a valid managed object of this proxy's Realm before its
                // object key is read for the link.
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.countryColKey, row.getObjectKey(),
                    ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            }
            return;
        }

        // After construction there is no copyToRealm step, so the value has to be managed already;
        // it is checked before its object key is stored, and null clears the link.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.countryColKey);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.countryColKey, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
        }
    }

    /**
     * Same lookup as realmGet$country, resolving the city link to a managed CityRealm.
     */
    public CityRealm realmGet$city() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.cityColKey)) {
            return null;
        }
        return proxyState.getRealm$realm().get(CityRealm.class, proxyState.getRow$realm().getLink(columnInfo.cityColKey), false, Collections.<String>emptyList());
    }

    /**
     * Same rules as realmSet$country, using "city" as the excluded-field name and copying an
     * unmanaged value into the Realm only while under construction.
     */
    public void realmSet$city(CityRealm value) {
        Realm realm = (Realm) proxyState.getRealm$realm();
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("city")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) realm).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.cityColKey);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.cityColKey, row.getObjectKey(),
                    ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.cityColKey);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.cityColKey, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 4 is the number of persisted properties added below and the 0 is the number of
        // computed properties; the false flag marks the class as not embedded.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder(NO_ALIAS, "AddressModelRealm", false, 4, 0);
        // The three false flags leave the text column without primary key or index and not
        // required, which is why the setters accept null.
        builder.addPersistedProperty(NO_ALIAS, "street", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty(NO_ALIAS, "zipCode", RealmFieldType.STRING, false, false, false);
        // Link properties name their target class by its schema name, so "CountryRealm" and
        // "CityRealm" must match the names those classes register.
        builder.addPersistedLinkProperty(NO_ALIAS, "country", RealmFieldType.OBJECT, "CountryRealm");
        builder.addPersistedLinkProperty(NO_ALIAS, "city", RealmFieldType.OBJECT, "CityRealm");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves the column keys against the schema given; newProxyInstance and the insert helpers
     * later retrieve this info through realm.getSchema().getColumnInfo.
     */
    public static AddressModelRealmColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AddressModelRealmColumnInfo(schemaInfo);
    }

    /**
     * Always creates a new row; the update flag is only forwarded to the nested country and city
     * imports. Keys absent from the JSON leave the new object's fields as construction set them.
     * Example: {"street":"A","city":null} gives excludeFields ["city"], street "A", zipCode
     * untouched, country as set during construction, city cleared.
     */
    public static AddressModelRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Link fields present in the JSON are excluded from construction so that their values come
        // only from the JSON handling further down.
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("country")) {
            excludeFields.add("country");
        }
        if (json.has("city")) {
            excludeFields.add("city");
        }
        // The true argument lets values assigned during construction reach the row, except for the
        // excluded link fields.
        AddressModelRealm obj = realm.createObjectInternal(AddressModelRealm.class, true, excludeFields);

        final eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface objProxy = (eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) obj;
        if (json.has("street")) {
            if (json.isNull("street")) {
                objProxy.realmSet$street(null);
            } else {
                objProxy.realmSet$street((String) json.getString("street"));
            }
        }
        if (json.has("zipCode")) {
            if (json.isNull("zipCode")) {
                objProxy.realmSet$zipCode(null);
            } else {
                objProxy.realmSet$zipCode((String) json.getString("zipCode"));
            }
        }
        if (json.has("country")) {
            if (json.isNull("country")) {
                objProxy.realmSet$country(null);
            } else {
                // The nested object is created or updated by CountryRealm's own proxy with the
                // same update flag, and the managed result is linked here.
                CountryRealm countryObj = eu_soldebex_data_realm_entities_CountryRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("country"), update);
                objProxy.realmSet$country(countryObj);
            }
        }
        if (json.has("city")) {
            if (json.isNull("city")) {
                objProxy.realmSet$city(null);
            } else {
                CityRealm cityObj = eu_soldebex_data_realm_entities_CityRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("city"), update);
                objProxy.realmSet$city(cityObj);
            }
        }
        return obj;
    }

    /**
     * Fills a plain unmanaged AddressModelRealm from the reader, then copies the whole graph into
     * the Realm in one copyToRealm call; the returned object is the managed copy, not obj. Field
     * names not listed here have their values skipped so the reader stays aligned on the next
     * name.
     */
    public static AddressModelRealm createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final AddressModelRealm obj = new AddressModelRealm();
        final eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface objProxy = (eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("street")) {
                // A JSON null must still be consumed with skipValue before the field is set to
                // null, otherwise the next nextName call would find the null token.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$street((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$street(null);
                }
            } else if (name.equals("zipCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$zipCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$zipCode(null);
                }
            } else if (name.equals("country")) {
                // Null is tested first here; a non-null value is left unread for CountryRealm's
                // stream reader, which consumes the nested object.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$country(null);
                } else {
                    CountryRealm countryObj = eu_soldebex_data_realm_entities_CountryRealmRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$country(countryObj);
                }
            } else if (name.equals("city")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$city(null);
                } else {
                    CityRealm cityObj = eu_soldebex_data_realm_entities_CityRealmRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$city(cityObj);
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Nested objects built from the stream travel with this object through copyToRealm, so the
        // links are resolved to rows there.
        return realm.copyToRealm(obj);
    }

    /**
     * The order matters: the context is filled with this row and its column info before
     * construction so injection can read it, and cleared right after so a later construction on
     * the same thread cannot pick up this row.
     */
    static eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Proxy is created against the given row without accepting default values
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(AddressModelRealm.class), false, Collections.<String>emptyList());
        eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy obj = new eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * An object already managed by a Realm with the same path on the same thread is returned as it
     * is. A frozen proxy is not returned this way and goes on to the cache check or copy, as does
     * an object from a Realm with a different path.
     */
    public static AddressModelRealm copyOrUpdate(Realm realm, AddressModelRealmColumnInfo columnInfo, AddressModelRealm object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = objectProxy.realmGet$proxyState().getRealm$realm();
                // The thread check comes before the path check, so an object from another thread
                // is rejected even when both Realms share the same file path.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source object already copied earlier in the same operation returns its existing copy,
        // so it is not written a second time.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AddressModelRealm) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Scalar columns are passed to the builder before the row exists; the links are set afterwards
     * through the new proxy once it is cached.
     */
    public static AddressModelRealm copy(Realm realm, AddressModelRealmColumnInfo columnInfo, AddressModelRealm newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (AddressModelRealm) cachedRealmObject;
        }

        final eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface realmObjectSource = (eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) newObject;

        Table table = realm.getTable(AddressModelRealm.class);
        // The import flags are passed to the builder, which applies them when it writes the row.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.streetColKey, realmObjectSource.realmGet$street());
        builder.addString(columnInfo.zipCodeColKey, realmObjectSource.realmGet$zipCode());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        CountryRealm countryObj = realmObjectSource.realmGet$country();
        if (countryObj == null) {
            // A null source link is written as null on the copy.
            realmObjectCopy.realmSet$country(null);
        } else {
            // Cache values are proxies; the proxy stored for a CountryRealm is itself a
            // CountryRealm, so the cast holds. A cached country is linked directly, so a country
            // shared by several addresses in one copy ends up as one row.
            CountryRealm cachecountry = (CountryRealm) cache.get(countryObj);
            if (cachecountry != null) {
                realmObjectCopy.realmSet$country(cachecountry);
            } else {
                eu_soldebex_data_realm_entities_CountryRealmRealmProxy.CountryRealmColumnInfo countryColumnInfo = (eu_soldebex_data_realm_entities_CountryRealmRealmProxy.CountryRealmColumnInfo) realm.getSchema().getColumnInfo(CountryRealm.class);
                // An uncached country is copied by its own proxy class with the same cache, update
                // flag and import flags, and the managed result is linked.
                realmObjectCopy.realmSet$country(eu_soldebex_data_realm_entities_CountryRealmRealmProxy.copyOrUpdate(realm, countryColumnInfo, countryObj, update, cache, flags));
            }
        }

        // Same three-way choice as for country: null, already cached, or copied through
        // CityRealm's proxy.
        CityRealm cityObj = realmObjectSource.realmGet$city();
        if (cityObj == null) {
            realmObjectCopy.realmSet$city(null);
        } else {
            CityRealm cachecity = (CityRealm) cache.get(cityObj);
            if (cachecity != null) {
                realmObjectCopy.realmSet$city(cachecity);
            } else {
                eu_soldebex_data_realm_entities_CityRealmRealmProxy.CityRealmColumnInfo cityColumnInfo = (eu_soldebex_data_realm_entities_CityRealmRealmProxy.CityRealmColumnInfo) realm.getSchema().getColumnInfo(CityRealm.class);
                realmObjectCopy.realmSet$city(eu_soldebex_data_realm_entities_CityRealmRealmProxy.copyOrUpdate(realm, cityColumnInfo, cityObj, update, cache, flags));
            }
        }

        return realmObjectCopy;
    }

    /**
     * Returns the existing key when the object is already managed by a Realm at the same path;
     * otherwise it creates a new row and returns its key. Null string values are not written at
     * all, so the new row keeps its column default for them.
     */
    public static long insert(Realm realm, AddressModelRealm object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(AddressModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        AddressModelRealmColumnInfo columnInfo = (AddressModelRealmColumnInfo) realm.getSchema().getColumnInfo(AddressModelRealm.class);
        // The key is cached straight after the row is created and before any link is followed, so
        // a recursive insert that reaches this object again reuses the key instead of creating
        // another row.
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$street = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$street();
        if (realmGet$street != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.streetColKey, objKey, realmGet$street, false);
        }
        String realmGet$zipCode = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$zipCode();
        if (realmGet$zipCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.zipCodeColKey, objKey, realmGet$zipCode, false);
        }

        CountryRealm countryObj = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$country();
        if (countryObj != null) {
            // A linked country already inserted in this operation reuses its cached key; otherwise
            // CountryRealm's insert creates it first, so the target row exists before the link is
            // written.
            Long cachecountry = cache.get(countryObj);
            if (cachecountry == null) {
                cachecountry = eu_soldebex_data_realm_entities_CountryRealmRealmProxy.insert(realm, countryObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.countryColKey, objKey, cachecountry, false);
        }

        CityRealm cityObj = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$city();
        if (cityObj != null) {
            Long cachecity = cache.get(cityObj);
            if (cachecity == null) {
                cachecity = eu_soldebex_data_realm_entities_CityRealmRealmProxy.insert(realm, cityObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.cityColKey, objKey, cachecity, false);
        }
        return objKey;
    }

    /**
     * Table, native pointer and column info are resolved once for the whole batch. Objects already
     * in the cache are skipped entirely, and an object managed by a Realm at the same path only
     * has its existing key recorded.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(AddressModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        AddressModelRealmColumnInfo columnInfo = (AddressModelRealmColumnInfo) realm.getSchema().getColumnInfo(AddressModelRealm.class);
        AddressModelRealm object = null;
        while (objects.hasNext()) {
            object = (AddressModelRealm) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                // From here each object is handled as in the single-object insert: row created and
                // cached first, non-null strings written, links resolved through the cache or a
                // recursive insert.
                long objKey = OsObject.createRow(table);
                cache.put(object, objKey);
                String realmGet$street = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$street();
                if (realmGet$street != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.streetColKey, objKey, realmGet$street, false);
                }
                String realmGet$zipCode = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$zipCode();
                if (realmGet$zipCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.zipCodeColKey, objKey, realmGet$zipCode, false);
                }

                CountryRealm countryObj = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$country();
                if (countryObj != null) {
                    Long cachecountry = cache.get(countryObj);
                    if (cachecountry == null) {
                        cachecountry = eu_soldebex_data_realm_entities_CountryRealmRealmProxy.insert(realm, countryObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.countryColKey, objKey, cachecountry, false);
                }

                CityRealm cityObj = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$city();
                if (cityObj != null) {
                    Long cachecity = cache.get(cityObj);
                    if (cachecity == null) {
                        cachecity = eu_soldebex_data_realm_entities_CityRealmRealmProxy.insert(realm, cityObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.cityColKey, objKey, cachecity, false);
                }
            }
        }
    }

    /**
     * Same flow as insert, except that null values are written explicitly: null strings become
     * null cells and a null link is cleared. The row is still made with createRow; no existing row
     * is looked up.
     */
    public static long insertOrUpdate(Realm realm, AddressModelRealm object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(AddressModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        AddressModelRealmColumnInfo columnInfo = (AddressModelRealmColumnInfo) realm.getSchema().getColumnInfo(AddressModelRealm.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$street = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$street();
        if (realmGet$street != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.streetColKey, objKey, realmGet$street, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.streetColKey, objKey, false);
        }
        String realmGet$zipCode = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$zipCode();
        if (realmGet$zipCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.zipCodeColKey, objKey, realmGet$zipCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.zipCodeColKey, objKey, false);
        }

        CountryRealm countryObj = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$country();
        if (countryObj != null) {
            Long cachecountry = cache.get(countryObj);
            if (cachecountry == null) {
                // The nested country goes through CountryRealm's insertOrUpdate, so the whole
                // graph follows the same null handling.
                cachecountry = eu_soldebex_data_realm_entities_CountryRealmRealmProxy.insertOrUpdate(realm, countryObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.countryColKey, objKey, cachecountry, false);
        } else {
            // Clearing the link explicitly makes a null country end up as an empty link instead of
            // being skipped as in insert.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.countryColKey, objKey);
        }

        CityRealm cityObj = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$city();
        if (cityObj != null) {
            Long cachecity = cache.get(cityObj);
            if (cachecity == null) {
                cachecity = eu_soldebex_data_realm_entities_CityRealmRealmProxy.insertOrUpdate(realm, cityObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.cityColKey, objKey, cachecity, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.cityColKey, objKey);
        }
        return objKey;
    }

    /**
     * Batch form of insertOrUpdate, with the same per-object skipping rules as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(AddressModelRealm.class);
        long tableNativePtr = table.getNativePtr();
        AddressModelRealmColumnInfo columnInfo = (AddressModelRealmColumnInfo) realm.getSchema().getColumnInfo(AddressModelRealm.class);
        AddressModelRealm object = null;
        while (objects.hasNext()) {
            object = (AddressModelRealm) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                // Each remaining object gets a new row, cached before its links are followed, and
                // every column is written, nulls included.
                long objKey = OsObject.createRow(table);
                cache.put(object, objKey);
                String realmGet$street = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$street();
                if (realmGet$street != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.streetColKey, objKey, realmGet$street, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.streetColKey, objKey, false);
                }
                String realmGet$zipCode = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$zipCode();
                if (realmGet$zipCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.zipCodeColKey, objKey, realmGet$zipCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.zipCodeColKey, objKey, false);
                }

                CountryRealm countryObj = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$country();
                if (countryObj != null) {
                    Long cachecountry = cache.get(countryObj);
                    if (cachecountry == null) {
                        cachecountry = eu_soldebex_data_realm_entities_CountryRealmRealmProxy.insertOrUpdate(realm, countryObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.countryColKey, objKey, cachecountry, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.countryColKey, objKey);
                }

                CityRealm cityObj = ((eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) object).realmGet$city();
                if (cityObj != null) {
                    Long cachecity = cache.get(cityObj);
                    if (cachecity == null) {
                        cachecity = eu_soldebex_data_realm_entities_CityRealmRealmProxy.insertOrUpdate(realm, cityObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.cityColKey, objKey, cachecity, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.cityColKey, objKey);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy down to maxDepth link levels. Returns null for a null input or when
     * currentDepth is past maxDepth. Example: maxDepth 1 copies this address at depth 0 and its
     * country and city at depth 1, while their own links at depth 2 come back null.
     */
    public static AddressModelRealm createDetachedCopy(AddressModelRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache maps each managed source to its unmanaged copy together with the smallest
        // depth at which it has been filled.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        AddressModelRealm unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new AddressModelRealm();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // An object already filled at this depth or a shallower one is reused unchanged. One
            // reached now at a shallower depth is filled again into the same instance so more of
            // its links fall inside the limit: first seen at depth 2, later at depth 1, gives 1 <
            // 2, so it is refilled and minDepth becomes 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (AddressModelRealm) cachedObject.object;
            }
            unmanagedObject = (AddressModelRealm) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface unmanagedCopy = (eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) unmanagedObject;
        eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface realmSource = (eu_soldebex_data_realm_entities_AddressModelRealmRealmProxyInterface) realmObject;
        Realm realm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();

        // Strings are assigned directly to the unmanaged copy; links are copied recursively at
        // currentDepth + 1 with the same cache.
        unmanagedCopy.realmSet$street(realmSource.realmGet$street());
        unmanagedCopy.realmSet$zipCode(realmSource.realmGet$zipCode());

        // Deep copy of country
        unmanagedCopy.realmSet$country(eu_soldebex_data_realm_entities_CountryRealmRealmProxy.createDetachedCopy(realmSource.realmGet$country(), currentDepth + 1, maxDepth, cache));

        // Deep copy of city
        unmanagedCopy.realmSet$city(eu_soldebex_data_realm_entities_CityRealmRealmProxy.createDetachedCopy(realmSource.realmGet$city(), currentDepth + 1, maxDepth, cache));

        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("AddressModelRealm = proxy[");
        stringBuilder.append("{street:");
        stringBuilder.append(realmGet$street() != null ? realmGet$street() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{zipCode:");
        stringBuilder.append(realmGet$zipCode() != null ? realmGet$zipCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{country:");
        stringBuilder.append(realmGet$country() != null ? "CountryRealm" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{city:");
        stringBuilder.append(realmGet$city() != null ? "CityRealm" : "null");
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
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy aAddressModelRealm = (eu_soldebex_data_realm_entities_AddressModelRealmRealmProxy)o;

        BaseRealm otherRealm = aAddressModelRealm.proxyState.getRealm$realm();
        BaseRealm realm = proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 != null ? !path1.equals(path2) : path2 != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aAddressModelRealm.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getObjectKey() != aAddressModelRealm.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    /**
     * The name returned here has to match INTERNAL_CLASS_NAME below and the class name used in the
     * schema builder and in the column-info lookup.
     */
    public static String getSimpleClassName() {
        return "AddressModelRealm";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "AddressModelRealm";
    }
}
