/*
 * Declares getter and setter pairs, named with realmGet$ and realmSet$, through which Realm
 * curriculum objects expose four string fields and four links to CurriculumProgramRealm objects.
 */
package io.realm;

public interface eu_soldebex_data_realm_entities_CurriculumRealmRealmProxyInterface {
    /**
     * Unlike the string accessors, these link getters return a CurriculumProgramRealm object.
     */
    public eu.soldebex.data.realm.entities.CurriculumProgramRealm realmGet$bt5();
    public String realmGet$code();
    public eu.soldebex.data.realm.entities.CurriculumProgramRealm realmGet$coel();
    public String realmGet$description();
    public eu.soldebex.data.realm.entities.CurriculumProgramRealm realmGet$dm();
    public eu.soldebex.data.realm.entities.CurriculumProgramRealm realmGet$eyo();
    public String realmGet$id();
    public String realmGet$name();
    /**
     * Setters match the getters one for one, each taking the type its getter returns.
     */
    public void realmSet$bt5(eu.soldebex.data.realm.entities.CurriculumProgramRealm value);
    public void realmSet$code(String value);
    public void realmSet$coel(eu.soldebex.data.realm.entities.CurriculumProgramRealm value);
    public void realmSet$description(String value);
    public void realmSet$dm(eu.soldebex.data.realm.entities.CurriculumProgramRealm value);
    public void realmSet$eyo(eu.soldebex.data.realm.entities.CurriculumProgramRealm value);
    public void realmSet$id(String value);
    public void realmSet$name(String value);
}
