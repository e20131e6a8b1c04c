package com.free.app.ikaraoke.ui.recyclerview.adapter;

import annguyen.loadingrecyclerview.a.a_2;

public class AppContentAdapter extends a_2 {
}
