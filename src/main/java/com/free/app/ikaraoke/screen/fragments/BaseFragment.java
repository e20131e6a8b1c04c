/*
 * Gives every tab fragment one fixed creation sequence: inflate the layout the subclass names,
 * bind its views with ButterKnife, run the two setup hooks, then return the view. Subclasses also
 * supply the icon and title resources the pager shows.
 */
package com.free.app.ikaraoke.screen.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewResourceId(), container, false);
        ButterKnife.bind(this, view);
        // Both hooks run after binding, so they can already use the bound view fields.
        initialVariable();
        initialViewComponent();
        return view;
    }

    protected void initialVariable() {
    }

    protected abstract void initialViewComponent();

    public abstract int getIcon();

    public abstract int getTitle();

    protected abstract int getViewResourceId();
}
