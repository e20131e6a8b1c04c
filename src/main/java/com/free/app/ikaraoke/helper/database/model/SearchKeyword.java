/*
 * Holds one keyword read from the recent-search table.
 */
package com.free.app.ikaraoke.helper.database.model;

public class SearchKeyword {
    private final String mKeyword;

    public SearchKeyword(String keyword) {
        mKeyword = keyword;
    }

    public String getKeyword() {
        return mKeyword;
    }
}
