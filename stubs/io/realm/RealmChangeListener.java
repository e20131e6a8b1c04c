// Stand-in for Realm (native, Android-only): the listener of a live result or list.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
