package com.cydaza.android.deprecated.base.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.deprecated.base.recyclerview.ItemTouchHelperAdapter;
import com.cydaza.android.deprecated.base.recyclerview.OnStartDragListener;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;
import com.cydaza.android.deprecated.base.recyclerview.decoration.BaseDividerItemDecoration;
import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Base Adapter for RecyclerView
 */
public abstract class RecyclerViewAdapterBase<T extends BaseRecyclerViewItemModel, VH extends ViewHolderBase> extends RecyclerView.Adapter<VH> implements ItemTouchHelperAdapter{
    /**
     * Holds getHeaderViewCnt() header placeholders at the front, followed by the data items. Every
     * position in this adapter is an index into this list, headers included.
     */
    private ArrayList<T> mItems = new ArrayList<>();
    private Context mContext;
    /**
     * The mutating methods below synchronize on this lock. Reads such as getItem, getItemCount and
     * onItemMove do not.
     */
    private final Object mLock = new Object();
    private OnItemClickListener mOnItemClickListener;
    private boolean mMultiChoiceMode;
    private boolean mStartMultiChoiceModeByClick;
    /**
     * Keyed by adapter position at the time of selection. insert, move and remove do not re-key
     * these entries.
     */
    private SparseBooleanArray mSelectedItems = new SparseBooleanArray();
    private OnMultiSelectListener mOnMultiSelectListener;
    public OnStartDragListener mDragStartListener;
    private int mLastDisplayPosition = -1;

    public RecyclerViewAdapterBase(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Drag Start Listener for Drag and Drop feature.
     * @param listener
     */
    public void setDragStartListener(OnStartDragListener listener) {
        mDragStartListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Initialize Adapter by adding empty base Items for headers.
     */
    public void init() {
        // Each call appends another set of placeholders. Call it once, on an empty list, before
        // adding data.
        setHeaders();
    }

    /**
     * Appends only and never clears, so callers clear the list first when headers should not
     * repeat.
     */
    private void setHeaders() {
        // Header placeholders are plain base models, not T, so the list is used raw here.
        for (int i=0;i<getHeaderViewCnt();i++)
            ((ArrayList) mItems).add(new BaseRecyclerViewItemModel());
    }
    public ArrayList<T> getItems() {
        return mItems;
    }

    /**
     * Sets Items
     * @param items
     * @param isNotified
     */
    public void setItems(Collection<T> items, boolean isNotified) {
        synchronized (mLock) {
            mItems.clear();
            // Headers are re-added after the clear so data always starts at index
            // getHeaderViewCnt().
            setHeaders();
            mItems.addAll(items);
            if (isNotified) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends items at the end
     * @param items
     * @param isNotified
     */
    public void addAll(Collection<T> items, boolean isNotified) {
        synchronized (mLock) {
            mItems.addAll(items);
            if (isNotified) {
                // Headers are already in mItems. Example: a size of 8 after adding 3 items inserts
                // the range starting at 8 - 3 = 5 with a count of 3.
                notifyItemRangeInserted(mItems.size() - items.size(), items.size());
            }
        }
    }

    /**
     * Adds item at the end
     * @param item
     */
    public void add(T item) {
        synchronized (mLock) {
            mItems.add(item);
            // Notifies unconditionally, at the index the new item now occupies.
            notifyItemInserted(mItems.size() - 1);
        }
    }

    /**
     * Insert an item at given index
     * @param item
     * @param position
     * @param isNotified
     */
    public void insert(T item, int position, boolean isNotified) {
        synchronized (mLock) {
            // Position counts headers, so 0 places the item before any header placeholders.
            mItems.add(position, item);
           if (isNotified) {
               notifyItemInserted(position);
           }
            // Runs even when isNotified is false, so rows after the insert point are always
            // rebound with their shifted positions.
            notifyItemRangeChanged(position + 1, mItems.size() - position);
        }
    }

    /**
     * Moves item in given index to another index
     * @param position
     * @param toPosition
     * @param isNotified
     */
    public void move(int position, int toPosition, boolean isNotified) {
        synchronized (mLock) {
            // toPosition is an index into the list after the removal. Example: moving 5 to 2
            // rebinds from 3 with a count of 3, covering the rows that shifted down.
            T item = mItems.get(position);
            mItems.remove(position);
            mItems.add(toPosition, item);
            if (isNotified) {
                notifyItemMoved(position, toPosition);

                if(position > toPosition){
                    notifyItemRangeChanged(toPosition + 1, position - toPosition);
                }
                else {
                    notifyItemRangeChanged(position + 1, toPosition - position);
                }
            }
        }
    }

    /**
     * Updates an item.
     * @param item
     * @param position Item position to update
     * @param isNotified
     */

    public void update(T item, int position, boolean isNotified) {
        synchronized (mLock) {
            mItems.set(position, item);
            if (isNotified) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Removes an item from adapter
     * @param item
     */
    public final void remove(T item) {
        synchronized (mLock) {
            // Matches by equals and removes the first match only. An absent item is a no-op.
            int position = getPosition(item);
            if (position >= 0) {
                remove(position);
            }
        }
    }

    /**
     * Removes an item at a given index
     * @param position
     */
    protected void remove(int position) {
        synchronized (mLock) {
            // Positions at or past the end are ignored. A negative position makes ArrayList throw
            // IndexOutOfBoundsException.
            if(position < mItems.size()) {
                mItems.remove(position);
                notifyItemRemoved(position);
                // Rebinds the rows after the removed one, because each of their positions dropped
                // by one.
                notifyItemRangeChanged(position, mItems.size() - position);
            }
        }
    }

    /**
     * Clear Data while retaining headers
     */
    public void clear() {
        synchronized (mLock) {
            // Keeps the first getHeaderViewCnt() entries. A list no longer than that is left
            // unchanged.
            if (getHeaderViewCnt()>0) {
                if (mItems.size() > getHeaderViewCnt())
                    mItems.subList(getHeaderViewCnt(),mItems.size()).clear();
            } else
                mItems.clear();

            notifyDataSetChanged();
        }
    }

    /**
     * Clear all data
     */
    public void clearAll() {
        synchronized (mLock) {
            // Drops the header placeholders as well. Use init or setItems to restore them.
            mItems.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemDismiss(int position) {
        remove(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps instead of shifting. For adjacent positions, a swap gives the same order as a
        // move.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Gets position of an item
     * @param item
     * @return
     */
    public int getPosition(T item) {
        return mItems.indexOf(item);
    }

    /**
     * Gets Item at an index
     * @param position
     * @return item the position
     */
    public T getItem(int position) {
        return mItems.get(position);
    }

    /**
     * For overriding
     * Binds data and view holder by mapping respective data values to view
     * @param holder
     * @param position
     */
    protected abstract void bindDataAndViewHolder(VH holder, int position);

    /**
     * Gets total item count used for RecyclerView delegate
     * @return
     */
    @Override
    public int getItemCount() {
        // Includes header placeholders.
        return mItems.size();
    }

    /**
     * For overriding
     * Gets number of header view used for RecyclerView delegate
     * @return
     */
    protected int getHeaderViewCnt() {
        return 0;
    }

    /**
     * Gets layout used for RecyclerView delegate
     * @param viewType
     * @return
     */
    protected abstract int getViewLayout(int viewType);

    /**
     * Gets view holder of item; used for RecyclerView delegate
     * @param parent
     * @param viewType
     * @param itemView
     * @return
     */
    protected abstract VH getViewHolder(ViewGroup parent, int viewType, View itemView);

    /**
     * For overriding
     * Gets view type used for RecyclerView delegate
     * @param position
     * @return
     */
    protected abstract int getViewType(int position);

    @Override
    public final int getItemViewType(int position) {
        // Final so that subclasses supply view types only through getViewType.
        return getViewType(position);
    }

    public class HeadViewHolderBase extends ViewHolderBase {
        public HeadViewHolderBase(RecyclerViewAdapterBase adapter, View itemView) {
            super(adapter, itemView);
            // The holder itself is the click listener for header rows.
            itemView.setOnClickListener(this);
        }
    }

    /**
     * For overriding
     * For selecting specific items only
     * @param position
     * @return
     */
    protected boolean isItemSelectable(int position) {
        return true;
    }

    /**
     * For overriding
     * @param position
     * @return
     */
    protected boolean isSelected(int position) {
        // Unselected positions report false.
        return mSelectedItems.get(position, false);
    }

    /**
     * For override
     * @param view
     * @param position
     * @param isLongClick
     */
    protected void onItemClick(View view, int position, boolean isLongClick) {
        if(mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(view, position, isLongClick);
    }

    /**
     * Can be overriden
     * @param view
     * @param position
     * @param longClick
     */
    public void onItemClicked(View view, int position, boolean longClick) {
        // In multi-choice mode on a selectable item: when started by click, every click toggles.
        // Otherwise a long click toggles, and a short click toggles only once something is
        // selected. With nothing selected, a short click is a normal click.
        if(mMultiChoiceMode && isItemSelectable(position)) {
            if(!mStartMultiChoiceModeByClick) {
                if(!longClick && mSelectedItems.size() > 0) {
                    toggleSelection(position);
                } else if(longClick) {
                    toggleSelection(position);
                } else {
                    onItemClick(view, position, false);
                }
            } else {
                toggleSelection(position);
            }
        } else {
            onItemClick(view, position, longClick);
        }
    }

    @Override
    public boolean isItemDragEnabled(RecyclerView.ViewHolder holder) {
        return false;
    }

    @Override
    public boolean isItemSwipeEnabled(RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(getViewLayout(viewType), parent, false);
        return getViewHolder(parent, viewType, view);
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        bindDataAndViewHolder(vh, position);

        if(mMultiChoiceMode) {
            // The selected state is applied only in multi-choice mode. Otherwise itemView keeps
            // whatever state bindDataAndViewHolder set.
            vh.itemView.setSelected(mSelectedItems.get(position));
        }
    }

    /**
     * Set MultiChoice Mode
     * @param multiChoiceMode
     * @param startMultiChoiceModeByClick Starts Multi choice mode by clicking or Long clicking
     */
    public void setMultiChoiceMode(boolean multiChoiceMode, boolean startMultiChoiceModeByClick) {
        // Changing the mode neither clears selections nor rebinds. Call clearSelections for that.
        mMultiChoiceMode = multiChoiceMode;
        mStartMultiChoiceModeByClick = startMultiChoiceModeByClick;
    }

    /**
     * MultiSelect Listener
     */
    public interface  OnMultiSelectListener {
        void onStart();
        void onSelected(boolean isSelected);
        void onCleared();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean isLongClick);
    }

    /**
     * Select Listener
     * @param <T>
     */
    public interface OnSelectListener<T> {
        void onSelected(List<T> list);
    }

    public void setOnMultiSelectListener(OnMultiSelectListener listener) {
        mOnMultiSelectListener = listener;
    }

    /**
     * Select or unselect
     * @param position
     * @return
     */
    public boolean toggleSelection(int position) {
        boolean isSelected = false;
        // Listener order: a deselect calls onSelected(false), then onCleared when it removes the
        // last selection. The first select calls onStart before onSelected(true).
        if(mSelectedItems.get(position, false)) {
            mSelectedItems.delete(position);
            if(mOnMultiSelectListener != null) {
                mOnMultiSelectListener.onSelected(false);
                if(mSelectedItems.size() == 0)
                    mOnMultiSelectListener.onCleared();
            }
        }
        else {
            mSelectedItems.put(position, true);
            isSelected = true;
            if(mOnMultiSelectListener != null) {
                if(mSelectedItems.size() == 1)
                    mOnMultiSelectListener.onStart();
                mOnMultiSelectListener.onSelected(true);
            }
        }
        // Rebinds the row so onBindViewHolder applies the new selected state.
        notifyItemChanged(position);
        return isSelected;
    }

    public void clearSelections(boolean isCallback) {
        mSelectedItems.clear();
        if(mOnMultiSelectListener != null && isCallback) {
            mOnMultiSelectListener.onCleared();
        }
        // Full rebind so every visible row drops its selected state.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return mSelectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        // Ascending order, since SparseBooleanArray keeps its keys sorted.
        List<Integer> items = new ArrayList<>(mSelectedItems.size());
        for(int i = 0; i < mSelectedItems.size(); i++) {
            items.add(mSelectedItems.keyAt(i));
        }
        return items;
    }

    public void removeSelectedItems() {
        // Runs from the highest key down, so each removal leaves the positions still to be removed
        // unshifted.
        for(int i = mSelectedItems.size() - 1; i >= 0; i--) {
            if(mSelectedItems.valueAt(i)) {
                remove(mSelectedItems.keyAt(i));
            }
        }
        // The removed rows' keys would now mark the rows that moved into their positions.
        mSelectedItems.clear();
    }

    public BaseDividerItemDecoration.Divider onDrawTopDivider(Integer position) {
        // Defaults give no dividers and zero spacing. Subclasses override these per position.
        return BaseDividerItemDecoration.Divider.None;
    }

    public BaseDividerItemDecoration.Divider onDrawBottomDivider(Integer position) {
        return BaseDividerItemDecoration.Divider.None;
    }

    public BaseDividerItemDecoration.Divider onDrawLeftDivider(Integer row, Integer col, Integer totalSpanCount) {
        return BaseDividerItemDecoration.Divider.None;
    }

    public BaseDividerItemDecoration.Divider onDrawRightDivider(Integer row, Integer col, Integer totalSpanCount) {
        return BaseDividerItemDecoration.Divider.None;
    }

    public Integer getItemBottomSpace(Integer row, Integer totalSpanCount) {
        return 0;
    }

    public Integer getItemTopSpace(Integer row, Integer totalSpanCount) {
        return 0;
    }

    public Integer getItemLeftSpace(Integer row, Integer col, Integer totalSpanCount) {
        return 0;
    }

    public Integer getItemRightSpace(Integer row, Integer col, Integer totalSpanCount) {
        return 0;
    }
}
