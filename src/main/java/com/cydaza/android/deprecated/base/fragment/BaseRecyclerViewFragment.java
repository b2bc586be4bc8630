/*
 * Hosts a RecyclerView with a pull-down SwipeRefreshLayout and a footer progress bar inside the
 * toolbar fragment's content layout. onContentViewCreated finds the three views; setupRecyclerView
 * then asks the subclass for an adapter and a layout manager, routes item clicks back to this
 * fragment, and adds a default divider and optional drag-and-drop. For multi-choice selection, the
 * adapter's select events drive an ActionMode whose callback a subclass supplies through
 * setMultiChoiceModeListener. The view references exist only between onContentViewCreated and
 * onDestroyView, so the getters return null outside that span and the decoration helpers need a
 * created view.
 */
package com.cydaza.android.deprecated.base.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.OnStartDragListener;
import com.cydaza.android.deprecated.base.recyclerview.RecyclerViewDividerItemDecoration;
import com.cydaza.android.deprecated.base.recyclerview.RecyclerViewSpaceItemDecoration;
import com.cydaza.android.deprecated.base.recyclerview.SimpleItemTouchHelperCallback;

public abstract class BaseRecyclerViewFragment extends BaseToolbarFragment
        implements OnStartDragListener, RecyclerViewAdapterBase.OnItemClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBarMore;
    private ItemTouchHelper mItemTouchHelper;
    private ActionModeCallback mActionModeCallback;
    /**
     * Set when the multi-select listener's onStart runs; it is not reset when the mode finishes.
     */
    ActionMode mActionMode;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerViewAdapterBase mAdapter;

    protected void setPullDownRefreshEnabled(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * Needs the adapter built by setupRecyclerView, so it does nothing when called before
     * onContentViewCreated. setMultiChoiceModeListener must supply the callback before the adapter
     * reports a selection, because the selection listener forwards to it.
     */
    protected void setMultiChoiceModeEnable(boolean enable, boolean startMultiChoiceModeByClick) {
        if (getAdapter() == null) {
            return;
        }

        getAdapter().setMultiChoiceMode(enable, startMultiChoiceModeByClick);
        getAdapter().setOnMultiSelectListener(new RecyclerViewAdapterBase.OnMultiSelectListener() {
            @Override
            public void onSelected(boolean isSelected) {
                // Forwards each checked-state change to the subclass callback, together with the
                // current mode.
                mActionModeCallback.onItemCheckedStateChanged(mActionMode, isSelected);
            }

            @Override
            public void onCleared() {
                // Clears the selections through the callback, then closes the mode if one was
                // started.
                mActionModeCallback.onDestroyActionMode(mActionMode);
                if (mActionMode != null) {
                    mActionMode.finish();
                }
            }

            @Override
            public void onStart() {
                // Android starts the mode only if the callback's onCreateActionMode returns true.
                // The default in ActionModeCallback returns false, so subclasses must override it
                // to get a mode.
                mActionMode = getActivity().startActionMode(mActionModeCallback);
            }
        });
    }

    protected void finishActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    public void setMultiChoiceModeListener(ActionModeCallback actionModeCallback) {
        mActionModeCallback = actionModeCallback;
    }

    /**
     * Default vertical list. The HTTP subclass's paging reacts only to LinearLayoutManager and
     * GridLayoutManager, so other managers disable load-more there.
     */
    protected RecyclerView.LayoutManager onCreateLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        mProgressBarMore = (ProgressBar) getView().findViewById(R.id.progressBarMore);

        setupRecyclerView(mRecyclerView);

        // The pull-down gesture is enabled, and routed to onPullDownRefresh, only when
        // usePullDownRefresh returns true.
        mSwipeRefreshLayout.setEnabled(usePullDownRefresh());

        if (usePullDownRefresh()) {
            getSwipeRefreshLayout().setEnabled(true);
            getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onPullDownRefresh();
                }
            });
        } else {
            getSwipeRefreshLayout().setEnabled(false);
        }

    }

    protected abstract RecyclerViewAdapterBase onCreateAdapter();

    private void setupRecyclerView(RecyclerView recyclerView) {
        // A new adapter is built for each created view and initialised before it is attached.
        mAdapter = onCreateAdapter();
        mAdapter.init();

        mAdapter.setOnItemClickListener(this);
        mLayoutManager = onCreateLayoutManager();

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The default divider goes in first. setDivider and setCellSpacing add further decorations
        // on top of it instead of replacing it.
        if (useDefaultDivider()) {
            setDefaultDivider();
        }

        // The touch helper exists only when allowDragDrop is true; onStartDrag checks the same
        // flag before using it.
        if (allowDragDrop()) {
            mAdapter.setDragStartListener(this);
            ItemTouchHelper.Callback callback =
                    new SimpleItemTouchHelperCallback(mAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }


    @Override
    protected void onBecomeInActive() {
        super.onBecomeInActive();
        // Leaving the active state closes any open action mode, so a selection does not outlive
        // the visible screen.
        finishActionMode();
    }

    protected void onPullDownRefresh() {

    }

    @Override
    protected void onRetryClicked() {

    }

    @Override
    protected String onSetTitle() {
        return "";
    }

    @Override
    protected int onGetContentLayout() {
        return R.layout.fragment_recyclerview_base;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder, int fromPosition) {
        if (allowDragDrop()) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public abstract void onItemClick(View view, int position, boolean isLongClick);

    @Override
    public void onDestroyView() {
        // The adapter is detached before it is cleared. Then every view-bound reference is dropped
        // so the fragment does not keep the destroyed view tree; super runs last.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        if (mAdapter != null) {
            mAdapter.clearAll();
            mAdapter = null;
        }

        mSwipeRefreshLayout = null;
        mProgressBarMore = null;
        mItemTouchHelper = null;
        mLayoutManager = null;

        super.onDestroyView();
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    protected RecyclerViewAdapterBase getAdapter() {
        return mAdapter;
    }

    /**
     * Uses the list_row_divide colour and the margins from onSetDividerLeftMargin and
     * onSetDividerRightMargin, both zero by default.
     */
    private void setDefaultDivider() {
        RecyclerViewDividerItemDecoration dividerItemDecoration =
                new RecyclerViewDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL,
                        R.color.list_row_divide, onSetDividerLeftMargin(), onSetDividerRightMargin());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Each call adds another decoration. It needs the recycler view, so call it only after
     * onContentViewCreated.
     */
    protected void setDivider(int resId) {
        RecyclerViewDividerItemDecoration dividerItemDecoration =
                new RecyclerViewDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL,
                        resId, onSetDividerLeftMargin(), onSetDividerRightMargin());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Adds spacing between cells; includeEdge is passed to the decoration unchanged.
     */
    protected void setCellSpacing(int space, boolean includeEdge) {
        RecyclerViewSpaceItemDecoration spaceItemDecoration =
                new RecyclerViewSpaceItemDecoration(space, includeEdge);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
    }

    protected int onSetDividerLeftMargin() {
        return 0;
    }

    protected int onSetDividerRightMargin() {
        return 0;
    }

    protected boolean useDefaultDivider() {
        return true;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden footer takes no space below the list.
     */
    protected void setProgressMoreVisible(boolean visible) {
        if (visible) {
            mProgressBarMore.setVisibility(View.VISIBLE);
        } else {
            mProgressBarMore.setVisibility(View.GONE);
        }
    }

    protected boolean allowDragDrop() {
        return false;
    }

    protected boolean usePullDownRefresh() {
        return false;
    }

    /**
     * An inner class, so it can reach this fragment's adapter. Ending the mode clears the
     * adapter's selections without further notice.
     */
    public abstract class ActionModeCallback implements ActionMode.Callback {

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            getAdapter().clearSelections(false);
        }

        @Override
        public abstract boolean onActionItemClicked(ActionMode actionMode, MenuItem menu);

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public abstract void onItemCheckedStateChanged(ActionMode mode, boolean isSelected);

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    }
}
