/*
 * Loads a paged list from an HTTP endpoint into the recycler view set up by the parent class, and
 * appends further pages as the user scrolls. loadData sends a GET with the page number, the page
 * size and the subclass's Bundle parameters. This fragment is its own request listener, and both
 * onSuccess and onFailed clear mIsLoading. mCurrentPage, mHasNextPage and mIsLoading are shared by
 * the scroll listener, refresh, pull-down refresh and the two callbacks. A first-page load
 * requested while the fragment is inactive is put off through mIsNeedRefresh until onBecomeActive.
 */
package com.cydaza.android.deprecated.base.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.deprecated.network.HttpRequest;
import com.cydaza.android.foundation.util.CommonUtil;
import com.cydaza.android.model.base.AbsBaseHttpListResponse;

import java.lang.reflect.Type;
import java.util.Set;

public abstract class BaseHttpRecyclerViewFragment<T> extends BaseRecyclerViewFragment
    implements HttpRequest.RequestListener<AbsBaseHttpListResponse<T>> {

    /**
     * True from the moment a request is sent until either callback runs. refresh,
     * onPullDownRefresh, the scroll listener and loadData all check it, so a second request is not
     * started while one is in flight.
     */
    private boolean mIsLoading = false;
    /**
     * Taken from the last response's hasMore; while it is false, scrolling to the end requests
     * nothing.
     */
    private boolean mHasNextPage = false;
    /**
     * One-based number of the page being requested or last loaded; page 1 replaces the list
     * instead of extending it.
     */
    private int mCurrentPage = 1;

    /**
     * Set when a first-page load is asked for while the fragment is inactive; onBecomeActive
     * consumes it.
     */
    boolean mIsNeedRefresh = false;

    protected abstract String getUrl();

    protected abstract Class<T> getClassType();

    protected abstract Bundle getParams();

    protected boolean loadOnCreate() {
        return true;
    }

    protected int getPageSize() {
        // Sent as the pagesize parameter of every request.
        return 20;
    }

    protected void refresh() {
        // Like a pull-down refresh, skipped while a load runs, so that load's page keeps its number.
        if (mIsLoading) {
            return;
        }
        mCurrentPage = 1;
        loadData();
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();

        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging fires when the last adapter item is on screen. For example, with 100
                // items, the first visible at position 90 and 10 children, 90 + 10 == 100, so the
                // next page loads.
                int visibleItemCount = getLayoutManager().getChildCount();
                int totalItemCount = getLayoutManager().getItemCount();
                int pastVisibleItems = 0;
                if (getLayoutManager() instanceof LinearLayoutManager) {
                    pastVisibleItems = ((LinearLayoutManager) getLayoutManager())
                        .findFirstVisibleItemPosition();
                } else if (getLayoutManager() instanceof GridLayoutManager) {
                    pastVisibleItems = ((GridLayoutManager) getLayoutManager())
                        .findFirstVisibleItemPosition();
                } else {
                    return;
                }
                if (totalItemCount > 0 && (pastVisibleItems + visibleItemCount == totalItemCount) && !mIsLoading &&
                    mHasNextPage) {
                    // The page is advanced before the request is sent; onFailed steps it back if
                    // that page fails.
                    mCurrentPage++;
                    loadData();
                }
            }
        });

        // A new view has a new, empty adapter, so it loads from the first page.
        if (loadOnCreate()) {
            refresh();
        }
    }

    @Override
    protected void onPullDownRefresh() {
        // Same as refresh: ignored while loading, otherwise restarts at page 1.
        if (mIsLoading) {
            return;
        }
        mCurrentPage = 1;
        loadData();
    }

    protected void loadData() {
        // Only first-page loads wait for the fragment to be active; later pages are sent even when
        // it is inactive.
        if (!isActive() && mCurrentPage == 1) {
            mIsNeedRefresh = true;
            return;
        }
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        // An empty list on page 1 gets the full-screen loading view. Otherwise the existing rows
        // stay visible and only the footer spinner shows.
        if (getAdapter().getItemCount() == 0 && mCurrentPage == 1) {
            showLoadingView();
        } else {
            setProgressMoreVisible(true);
        }

        HttpRequest httpRequest = new HttpRequest(getUrl(), (Type) getClassType(), this);
        httpRequest.addParam("page", mCurrentPage);
        httpRequest.addParam("pagesize", getPageSize());

        // Only String, Integer, Long, Double and Float values become request parameters; other
        // Bundle value types are skipped without notice.
        Bundle params = getParams();
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object value = params.get(key);
                if (value instanceof String) {
                    httpRequest.addParam(key, params.getString(key));
                } else if (value instanceof Integer) {
                    httpRequest.addParam(key, params.getInt(key));
                } else if (value instanceof Long) {
                    httpRequest.addParam(key, params.getLong(key));
                } else if (value instanceof Double) {
                    httpRequest.addParam(key, params.getDouble(key));
                } else if (value instanceof Float) {
                    httpRequest.addParam(key, params.getFloat(key));
                }
            }
        }

        httpRequest.get();
    }

    @Override
    public void onSuccess(AbsBaseHttpListResponse<T> result) {
        // Results arriving after the fragment is detached are ignored, because the views they
        // would update may already be gone. The loading flag is cleared first, as in onFailed.
        mIsLoading = false;
        if (!isAdded()) {
            return;
        }

        if (usePullDownRefresh()) {
            getSwipeRefreshLayout().setRefreshing(false);
        }
        // hasMore decides whether the scroll listener may request another page.
        mHasNextPage = result.getPayload().hasMore();

        // A first page replaces the rows, so a refresh does not duplicate entries.
        if (mCurrentPage == 1) {
            getAdapter().clear();
        }

        // An empty first page shows the empty view. If displayEmptyView returns false, the empty
        // list is bound and the content view is shown instead.
        if (mCurrentPage == 1 && result.getPayload().getList().size() == 0 && displayEmptyView()) {
            showEmptyView();
        } else {
            onBindDataAndAdapter(result);
            onDataLoaded();
            showContentView();
        }
        setProgressMoreVisible(false);
    }

    /**
     * Hook run after each page is bound and before the content view is shown; it does nothing by
     * default.
     */
    protected void onDataLoaded() {

    }

    /**
     * A failed first page replaces the content with the error view, and retry reloads the same
     * page. A failed later page keeps the rows, shows a toast and takes back its page number, so
     * scrolling to the end asks for it again. The loading flag is cleared even when the fragment
     * is detached.
     */
    @Override
    public void onFailed() {
        if (isAdded()) {
            if (usePullDownRefresh()) {
                getSwipeRefreshLayout().setRefreshing(false);
            }
            if (mCurrentPage != 1) {
                mCurrentPage--;
                showContentView();
                CommonUtil.showToastNetworkError(getActivity());
            } else {
                showNetworkErrorView();
            }
            setProgressMoreVisible(false);
        }
        mIsLoading = false;
    }

    @Override
    protected void onRetryClicked() {
        // Reloads mCurrentPage, which onFailed has already stepped back when a later page failed.
        loadData();
    }

    /**
     * Appends the response list to the adapter; overrides can reshape the data before it is bound.
     */
    protected void onBindDataAndAdapter(AbsBaseHttpListResponse<T> responseData) {
        getAdapter().addAll(responseData.getPayload().getList(), true);
    }

    @Override
    protected void onBecomeActive() {
        // The flag is cleared before refresh so the deferred load runs only once.
        if (mIsNeedRefresh) {
            mIsNeedRefresh = false;
            refresh();
        }
    }

    @Override
    protected boolean usePullDownRefresh() {
        return false;
    }

    protected boolean displayEmptyView() {
        return true;
    }
}
