// Stand-in for Realm's live list (native, Android-only): behaves as the live results.
package io.realm;

public class RealmList<E> extends RealmResults<E> {
}
