// In-memory stand-in for Realm (io.realm; its native engine can't load on a desktop JVM): a configuration names
// the in-memory store that Realm.getInstance opens.
package io.realm;

public class RealmConfiguration {
    final String name;

    RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
