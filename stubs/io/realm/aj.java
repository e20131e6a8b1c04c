// Stand-in for Realm's live results (native, Android-only): a list that the database helper
// refills on every change, firing the listeners added with a(listener).
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class aj<E> extends ArrayList<E> {
    private final List<RealmChangeListener<aj<E>>> mListeners = new ArrayList<>();

    public void a(RealmChangeListener<aj<E>> listener) { mListeners.add(listener); }
    public void removeAllChangeListeners() { mListeners.clear(); }
    public boolean d() { return true; }

    public void change(Collection<E> items) {
        clear();
        addAll(items);
        for (RealmChangeListener<aj<E>> listener : new ArrayList<>(mListeners)) listener.onChange(this);
    }
}
