/*
 * Loads a list through an androidx Loader and copies it into the base fragment's adapter,
 * switching between loading, empty and content views. A load or refresh requested while the
 * fragment is inactive is not run; it sets mIsNeedRefresh instead, and onBecomeActive replays it
 * once as a refresh. refreshDelayed collapses repeated calls into one refresh run later on the
 * handler.
 */
package com.cydaza.android.deprecated.base.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

import java.util.List;

public abstract class BaseDataLoaderRecyclerViewFragment<T> extends BaseRecyclerViewFragment implements LoaderManager.LoaderCallbacks<List<T>> {
    Loader<List<T>> mLoader;
    boolean mIsNeedRefresh = false;
    Handler mRefreshHandler = new Handler();
    Runnable mDelayRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();
        if (isActive()) {
            getLoaderManager().initLoader(getLoaderId(), null, this);
        } else {
            mIsNeedRefresh = true;
        }
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        // The loading view stays up until onLoadFinished picks the empty or content view.
        mLoader = onGetLoader();
        showLoadingView();
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        // When displayEmptyView returns false, an empty result takes the else branch, so the
        // adapter is cleared to its headers and the content view shows.
        if (data.isEmpty() && displayEmptyView()) {
            showEmptyView();
        } else {
            showContentView();
            // Items are cast to BaseRecyclerViewItemModel, so T must be such a model or the cast
            // throws; each add notifies one insertion.
            getAdapter().clear();
            for (T item : data) {
                getAdapter().add((BaseRecyclerViewItemModel) item);
            }
        }
    }

    protected void refresh() {
        if (isActive()) {
            // restartLoader drops the current load and starts again from onCreateLoader.
            getLoaderManager().restartLoader(getLoaderId(), null, this);
        } else {
            mIsNeedRefresh = true;
        }
    }

    protected void refreshDelayed() {
        // Debounce: only the last request within the delay triggers a refresh
        mRefreshHandler.removeCallbacks(mDelayRefreshRunnable);
        // The 3000 is milliseconds.
        mRefreshHandler.postDelayed(mDelayRefreshRunnable, 3000);
    }

    @Override
    public void onDestroy() {
        // A pending delayed refresh would otherwise run on the destroyed fragment.
        mRefreshHandler.removeCallbacks(mDelayRefreshRunnable);
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
        getAdapter().clear();
    }

    @Override
    protected void onBecomeActive() {
        if (mIsNeedRefresh) {
            mIsNeedRefresh = false;
            refresh();
        }
    }

    protected abstract Loader onGetLoader();

    protected void setIsNeedRefresh() {
        mIsNeedRefresh = true;
    }

    protected boolean displayEmptyView() {
        return true;
    }

    protected int getLoaderId() {
        return 0;
    }

    @Override
    protected void onPullDownRefresh() {

    }
}
