/*
 * A search screen that swaps one LoadingRecyclerView between a suggestion adapter and a result
 * adapter. The suggestion adapter first holds recent keywords from DBHelper and is then refilled
 * with remote suggestions as text arrives from ObservableRX.fromEditText. A suggestion click, or
 * the callback given to fromEditText, calls newSearch. newSearch records the keyword, resets
 * paging and calls performSearch, and the endless scroll listener calls performSearch again for
 * later pages. mSearchQuery and mNextPageToken carry the paging state between these calls.
 * initVariable must run before initViewComponent, because the listeners use the adapters and the
 * keyword list it creates.
 */
package com.free.app.ikaraoke.screen.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import annguyen.loadingrecyclerview.LoadingRecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.content.ListVideoContent;
import com.free.app.ikaraoke.content.SuggestionContent;
import com.free.app.ikaraoke.helper.Common;
import com.free.app.ikaraoke.helper.UIConfig;
import com.free.app.ikaraoke.helper.database.DBHelper;
import com.free.app.ikaraoke.helper.database.model.SearchKeyword;
import com.free.app.ikaraoke.helper.iab.IABHelper;
import com.free.app.ikaraoke.helper.reactive.ObservableRX;
import com.free.app.ikaraoke.helper.youtube.YoutubeHelper;
import com.free.app.ikaraoke.ui.recyclerview.adapter.AppContentAdapter;
import com.free.app.ikaraoke.ui.recyclerview.adapter.SearchAdapter;
import com.google.api.services.youtube.model.SearchResult;

import io.realm.RealmResults;

public class SearchActivity extends AppCompatActivity {
    @BindView(R.id.view_list_item)
    protected LoadingRecyclerView mViewListItem;
    @BindView(R.id.view_search_box_input)
    protected EditText mViewSearchBoxInput;

    private SearchAdapter mSuggestionAdapter;
    private AppContentAdapter mResultAdapter;
    /**
     * An empty token asks YoutubeHelper for the first page, and null makes performSearch return
     * without a request.
     */
    private String mNextPageToken = "";
    private String mSearchQuery = "";
    /**
     * -1 means no limit; any other value only acts as a switch in isReachSearchLimit and is never
     * compared with a result count.
     */
    private int mMaxSearchResultNumber = -1;
    /**
     * Read once here and iterated again by addInitialSearchKeyword after every recorded search.
     */
    private RealmResults<SearchKeyword> mListSearchRecentsKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // Must run before requestFocus, because the focus listener is installed inside initialize.
        initialize();

        // show keyboard and auto focus on search box
        mViewSearchBoxInput.requestFocus();
    }

    private void initialize() {
        initVariable();
        initViewComponent();
    }

    private void initVariable() {
        Common.initialHelper(getApplicationContext());
        mSuggestionAdapter = new SearchAdapter();
        mResultAdapter = new AppContentAdapter();
        mListSearchRecentsKeyword = DBHelper.getRecentSearchKeyword();
        mMaxSearchResultNumber = UIConfig.getMaxSearchResultNumber();
    }

    @SuppressLint("CheckResult")
    private void initViewComponent() {
        // Each emitted text clears the suggestions, puts the suggestion adapter back on the list
        // and appends the remote suggestions for that text when they arrive.
        ObservableRX
                .fromEditText(mViewSearchBoxInput, text -> {
                    newSearch(text);
                })
                .subscribe(s -> {
                    if (mSuggestionAdapter == null)
                        return;
                    mSuggestionAdapter.clear();
                    mViewListItem.setAdapter(mSuggestionAdapter);

                    // get suggestion keyword
                    YoutubeHelper
                            .getSuggestionSearchQuery(s)
                            .done(list -> {
                                for (String item : list) {
                                    mSuggestionAdapter.addContent(new SuggestionContent(item));
                                }
                                mSuggestionAdapter.notifyDataSetChanged();
                            });
                });

        // newSearch clears focus, so this branch hides the keyboard once a search starts, while
        // regaining focus asks the window to keep the keyboard visible.
        mViewSearchBoxInput.setOnFocusChangeListener((view, isFocus) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (!isFocus) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        // load suggestion list initially
        mViewListItem.setAdapter(mSuggestionAdapter);
        int primaryColor = android.support.v4.content.ContextCompat.getColor(this, R.color.colorAccent);
        mViewListItem.setIndicatorColor(primaryColor);
        mViewListItem.setIndicatorIcon("BallTrianglePathIndicator");

        // Clicking a suggestion runs a full search with that keyword, exactly as if it had been
        // typed.
        mSuggestionAdapter.setOnSuggestionItemClickListener(keyword -> newSearch(keyword));

        // The item-count check keeps scrolling from requesting results before any search has
        // produced any, for example when only the startup suggestions have been shown.
        mViewListItem.addOnScrollListener(new annguyen.loadingrecyclerview.listener.EndlessScrollListener(mViewListItem.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (mResultAdapter.getItemCount() > 0)
                    performSearch();
            }
        });

        // Fills the initial suggestion list with the stored recent keywords.
        addInitialSearchKeyword();
    }

    private void newSearch(String keyword) {
        // An empty keyword is ignored, so it is neither stored nor searched.
        if ("".equals(keyword)) return;

        // record current search keyword
        DBHelper.addKeyword(keyword);
        // Rebuilds the suggestion list from the stored keywords after the new one has been
        // recorded.
        addInitialSearchKeyword();

        // reset search keyword
        mSearchQuery = keyword;

        // Clearing focus triggers the focus listener, which hides the soft keyboard.
        mViewSearchBoxInput.clearFocus();
        mViewSearchBoxInput.setText(mSearchQuery);
        // perform new search
        mNextPageToken = "";
        mResultAdapter.clear();
        mViewListItem.setAdapter(mResultAdapter);
        // call the rest API to get result
        performSearch();
    }

    private void performSearch() {
        // A null token means the last page was reached or the search limit applies.
        if (mNextPageToken == null) return;

        // The loading indicator is shown only for the first page, when the result list is still
        // empty.
        if (mResultAdapter.getItemCount() == 0) {
            mViewListItem.showLoading();
        }

        // The karaoke text resource is appended to every query, so typing a song title searches
        // for that title plus that text.
        String newSearchQuery = mSearchQuery + getString(R.string.text_karaoke);
        YoutubeHelper.getSearchResult(newSearchQuery, mNextPageToken)
                .done(response -> {
                    if (mResultAdapter == null) {
                        return;
                    }

                    mViewListItem.hideLoading();

                    // Each result becomes a ListVideoContent built from its video id, its title,
                    // the URL of its medium thumbnail and an empty string.
                    for (SearchResult result : response.getItems()) {
                        mResultAdapter.addContent(new ListVideoContent(
                                result.getId().getVideoId(),
                                result.getSnippet().getTitle(),
                                result.getSnippet().getThumbnails().getMedium().getUrl(),
                                ""));
                    }
                    // The next page token is kept for the paging hook; it is null when the search
                    // limit applies or when no page is left, and performSearch then stops at the guard.
                    mNextPageToken = isReachSearchLimit() ? null : response.getNextPageToken();
                    mResultAdapter.notifyDataSetChanged();
                });
    }

    /**
     * Returns true whenever a limit is configured and nothing is purchased; with a limit of 50 and
     * no purchase, the token is set to null after the first page, so only that page is ever shown.
     */
    private boolean isReachSearchLimit() {
        if (mMaxSearchResultNumber != -1 && !IABHelper.isPurchase()) {
            return true;
        }
        return false;
    }

    @OnClick(R.id.view_navigation_back)
    protected void onNavigationBackClick() {
        finish();
    }

    @OnClick(R.id.view_button_clear)
    protected void onClearButtonClick() {
        // Empties the box and shows the current results again without issuing a new request.
        mViewSearchBoxInput.setText("");
        mViewListItem.setAdapter(mResultAdapter);
        mResultAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the suggestions first so that repeated calls do not duplicate the keywords.
     */
    private void addInitialSearchKeyword() {
        mSuggestionAdapter.clear();
        for (SearchKeyword item : mListSearchRecentsKeyword) {
            mSuggestionAdapter.addContent(new SuggestionContent(item.getKeyword()));
        }
        mSuggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Initializes IABHelper with a subscription id chosen from the device location when no
     * instance exists and launches the purchase once that finishes; otherwise it launches the
     * purchase straight away.
     */
    private void launchPurchase() {
        if (IABHelper.getInstance() == null) {
            IABHelper
                    .init(getApplicationContext(),
                            UIConfig.getAvailableSubscriptionId(Common.getGottenDeviceLocation(this.getApplicationContext())))
                    .done(isSuccess -> {
                        IABHelper.getInstance().launchPurchase(this);
                    });
        } else {
            IABHelper.getInstance().launchPurchase(this);
        }
    }
}
