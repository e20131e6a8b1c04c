/*
 * Shared ContentAdapter base for the app, adding no behaviour of its own.
 */
package com.free.app.ikaraoke.ui.recyclerview.adapter;

import annguyen.loadingrecyclerview.adapter.ContentAdapter;

public class AppContentAdapter extends ContentAdapter {
}
