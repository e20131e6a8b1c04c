// Stand-in for Realm's live results (native, Android-only): a list that the database helper
// refills on every change, firing the listeners added with addChangeListener.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {
    private final List<RealmChangeListener<RealmResults<E>>> mListeners = new ArrayList<>();

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) { mListeners.add(listener); }
    public void removeAllChangeListeners() { mListeners.clear(); }
    public boolean load() { return true; }

    public void change(Collection<E> items) {
        clear();
        addAll(items);
        // Fires listeners synchronously; Realm defers them to a looper.
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(mListeners)) listener.onChange(this);
    }
}
