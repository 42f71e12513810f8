// In-memory stand-in for Realm (io.realm; its native engine can't load on a desktop JVM). Each configuration name
// has one store shared by all threads: per model class, a list of copies of what was written. A model with a
// @PrimaryKey field keeps one stored object per key value: copyToRealm and copyToRealmOrUpdate both update the
// stored object that has the key. Linked models and RealmLists are stored with their parent, as Realm does.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();
    private static final RealmConfiguration DEFAULT_CONFIGURATION = new RealmConfiguration.Builder().build();
    /** Where the app keeps its files (Realm.init): each app's data stands apart, as Realm's files do. */
    private static String directory = "";

    final Map<Class<?>, List<Object>> tables;

    private Realm(Map<Class<?>, List<Object>> tables) {
        this.tables = tables;
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir().getAbsolutePath();
    }

    /**
     * This works without Realm.init in this stub; Realm throws IllegalStateException until init
     * has been called.
     */
    public static Realm getDefaultInstance() {
        return getInstance(DEFAULT_CONFIGURATION);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            return new Realm(STORES.computeIfAbsent(directory + "/" + configuration.name, name -> new HashMap<>()));
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * If the transaction throws, the writes it made stay here; Realm cancels the transaction and
     * rolls them back.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (tables) {
            transaction.execute(this);
        }
    }

    /**
     * This works outside a transaction in this stub, where Realm throws IllegalStateException.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return copyToRealmOrUpdate(object);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (tables) {
            return (E) copy(object, true);
        }
    }

    /**
     * This also copies objects that were never stored, which Realm rejects with
     * IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        synchronized (tables) {
            return (E) copy(object, false);
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, key -> new ArrayList<>());
    }

    private Object copy(Object value, boolean store) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(copy(item, store));
            }
            return list;
        }
        if (!(value instanceof RealmObject)) return value;
        Class<?> clazz = value.getClass();
        if (store && table(clazz).contains(value)) return value;
        Object target = store ? stored(clazz, value) : null;
        if (target == null) {
            target = newInstance(clazz);
            if (store) table(clazz).add(target);
        }
        for (Field field : fields(clazz)) {
            set(field, target, copy(get(field, value), store));
        }
        return target;
    }

    private Object stored(Class<?> clazz, Object value) {
        for (Field field : fields(clazz)) {
            if (!field.isAnnotationPresent(PrimaryKey.class)) continue;
            for (Object object : table(clazz)) {
                if (Objects.equals(get(field, object), get(field, value))) return object;
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = clazz; type != RealmObject.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
