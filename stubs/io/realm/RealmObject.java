// Stand-in for Realm's RealmObject, the base of the app's stored classes.
package io.realm;

public abstract class RealmObject {
}
