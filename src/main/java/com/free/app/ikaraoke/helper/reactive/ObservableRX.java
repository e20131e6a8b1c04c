/*
 * Provides an app-wide event bus keyed by integer ids, plus a helper that turns an EditText into a
 * stream of search text. notify publishes a value on the channel for an id, and addObservable
 * subscribes to that channel with delivery on the main thread. Both create the channel on first
 * use, so either may be called first. A value notified before anyone subscribes is not replayed.
 */
package com.free.app.ikaraoke.helper.reactive;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.TimeUnit;

public class ObservableRX {
    /**
     * One subject per id, created on first use and kept for the life of the process.
     */
    private static final SparseArray<Subject<Object>> sChannels = new SparseArray<>();

    public interface OnSearchListener {
        void onSearch(String text);
    }

    private static synchronized Subject<Object> channel(int id) {
        // toSerialized lets notify be called from several threads at once, and the synchronized
        // method keeps two callers from creating separate subjects for the same id.
        if (sChannels.get(id) == null) sChannels.put(id, PublishSubject.create().toSerialized());
        return sChannels.get(id);
    }

    public static Disposable addObservable(int id, Consumer<Object> consumer) {
        // Consumers run on the main thread even when notify is called from a background thread;
        // dispose the result to stop receiving.
        return channel(id).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    public static void notify(int id, Object value) {
        // Values sent before any subscriber exists are dropped, since a PublishSubject does not
        // replay.
        channel(id).onNext(value);
    }

    // typed text, debounced; text set while the box has no focus, and empty text, are not typing
    public static Observable<String> fromEditText(EditText editText, OnSearchListener listener) {
        // Returns true only for the search action, so other editor actions keep their default
        // handling.
        editText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) listener.onSearch(view.getText().toString());
            return actionId == EditorInfo.IME_ACTION_SEARCH;
        });
        PublishSubject<String> typed = PublishSubject.create();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is pushed, including programmatic ones; the focus filter below
                // separates those from typing.
                typed.onNext(s.toString());
            }
        });
        // debounce emits only after 300 ms with no new text, so typing a, ab and abc quickly
        // yields only abc. It emits on a background scheduler, so observeOn comes before the
        // filter touches the view.
        return typed.debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .filter(text -> editText.hasFocus() && !text.isEmpty());
    }
}
