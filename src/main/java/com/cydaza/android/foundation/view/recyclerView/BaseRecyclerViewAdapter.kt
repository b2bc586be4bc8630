/*
 * Base RecyclerView adapter: it inflates a layout per view type, hands the view to a subclass
 * factory and wires the holder's clicks to an optional listener. It also offers overridable
 * divider and spacing hooks that default to none and zero. An ItemTouchHelper callback supports
 * drag reordering in all four directions with no swiping. The drag's start position is captured
 * when it begins and its end position when the view is released, then onItemDragFinished refreshes
 * and reports the move. A utility repeatedly reposts a full refresh until the RecyclerView has
 * finished its layout pass.
 */
package com.cydaza.android.foundation.view.recyclerView

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.annotation.Px
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.cydaza.android.foundation.view.recyclerView.decoration.NBaseDividerItemDecoration

 abstract class BaseRecyclerViewAdapter(listener: ((View, Int) -> Unit)?) : RecyclerView.Adapter<BaseRecyclerViewHolder>() {

    /**
     * Set from the constructor and may be null, in which case item clicks are ignored.
     */
    private var itemClickListener: ((View, Int) -> Unit)? = listener

    private var itemMoveListener: ((Int, Int) -> Unit)? = null

    private var itemViewLongPressDragEnabled = false

    protected abstract fun onCreateViewHolder(view: View, viewType: Int): BaseRecyclerViewHolder

    abstract override fun onBindViewHolder(holder: BaseRecyclerViewHolder, position: Int)

    abstract override fun getItemViewType(position: Int): Int

    abstract override fun getItemCount(): Int

    @LayoutRes
    protected abstract fun getLayoutId(viewType: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        // The subclass factory receives the view inflated from getLayoutId(viewType). The holder's
        // lateinit clickListener is set here, before it can be clicked, and routes to onItemClick
        // with the holder's current position.
        return onCreateViewHolder(inflateView(parent, getLayoutId(viewType)), viewType).apply {
            clickListener = { view, i -> onItemClick(view, i) }
        }
    }

    protected fun inflateView(parent: ViewGroup, @LayoutRes resource: Int): View {
        return LayoutInflater.from(parent.context).inflate(resource, parent, false)
    }

    protected open fun onItemClick(view: View, position: Int) {
        // Overrides can intercept clicks; calling super forwards them to the constructor's
        // listener.
        itemClickListener?.invoke(view, position)
    }

    override fun onViewRecycled(holder: BaseRecyclerViewHolder) {
        super.onViewRecycled(holder)
        // Forwards to the holder so it can release per-item state.
        holder.onViewRecycled()
    }

    /* ------------------- Divider ------------------- */

    // 아이템 방향별로 그릴 구분선 종류
    open fun onDrawRightDivider(position: Int, columnIndex: Int, columnCount: Int): NBaseDividerItemDecoration.Divider {
        // Every divider and space hook returns None or 0 by default; subclasses override only the
        // sides and positions they need.
        return NBaseDividerItemDecoration.Divider.None
    }

    open fun onDrawLeftDivider(position: Int, columnIndex: Int, columnCount: Int): NBaseDividerItemDecoration.Divider {
        return NBaseDividerItemDecoration.Divider.None
    }

    open fun onDrawTopDivider(position: Int): NBaseDividerItemDecoration.Divider {
        return NBaseDividerItemDecoration.Divider.None
    }

    open fun onDrawBottomDivider(position: Int): NBaseDividerItemDecoration.Divider {
        return NBaseDividerItemDecoration.Divider.None
    }

    // 아이템 주변 여백 (px)
    @Px
    open fun getItemTopSpace(position: Int, totalColumn: Int): Int {
        return 0
    }

    @Px
    open fun getItemBottomSpace(position: Int, totalColumn: Int): Int {
        return 0
    }

    @Px
    open fun getItemLeftSpace(row: Int, columnIndex: Int, totalColumn: Int): Int {
        return 0
    }

    @Px
    open fun getItemRightSpace(row: Int, columnIndex: Int, totalColumn: Int): Int {
        return 0
    }
    /* ------------------- Divider End ------------------- */

    /* ------------------- ItemTouchHelper ------------------- */

    protected open fun onItemDragFinished(viewHolder: RecyclerView.ViewHolder?, fromPosition: Int?, toPosition: Int?) {
        // A negative adapterPosition means the holder is no longer bound, so the full refresh is
        // skipped.
        if (viewHolder != null && viewHolder.adapterPosition >= 0) {
            // A full refresh after the drop rebinds every row, so content that depends on position
            // matches the new order.
            notifyDataSetChanged()
        }
        if (fromPosition != null && toPosition != null) {
            // Both positions must be known, and startPos is null if no drag began. Example:
            // dragging a row from 5 to 2 reports (5, 2).
            itemMoveListener?.invoke(fromPosition, toPosition)
        }
    }

    protected open fun onItemMoved(fromPosition: Int, toPosition: Int): Boolean {
        // Only notifications are sent here; the adapter's data is not reordered. Example: moving
        // from 5 to 2 moves the row, then refreshes 3 rows starting at 2 (2, 3 and 4). Moving from
        // 2 to 5 also refreshes 2, 3 and 4.
        notifyItemMoved(fromPosition, toPosition)
        if (fromPosition > toPosition) {
            //decrement
            notifyItemRangeChanged(toPosition, fromPosition - toPosition)
        } else {
            //increment
            notifyItemRangeChanged(fromPosition, toPosition - fromPosition)
        }

        // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
        // dragged view at its new position.
        return true
    }

    // ItemTouchHelper init
    open var itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN
                or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
    ) {

        // startPos is captured in onSelectedChanged when a drag begins; endPos is captured in
        // clearView when the view is released.
        var startPos: Int? = null
        var endPos: Int? = null

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Called each time the dragged row reaches a new target, with the current positions of
            // both holders.
            return onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // The release also triggers onSelectedChanged, with a null holder and the idle
                // state; the check keeps that call from overwriting startPos.
                startPos = viewHolder?.adapterPosition
            }
        }

        // The flag starts false, and while it is false a long press does not begin a drag.
        override fun isLongPressDragEnabled(): Boolean = itemViewLongPressDragEnabled

        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return canItemDragDrop(recyclerView, current, target)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)

            // clearView runs when the interaction and its settle animation are over, so this is
            // the row's final position.
            endPos = viewHolder.adapterPosition

            onItemDragFinished(viewHolder, startPos, endPos)
        }

        // The swipe directions passed to the constructor are 0, so swiping is disabled and this
        // stays empty.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun interpolateOutOfBoundsScroll(
            recyclerView: RecyclerView,
            viewSize: Int,
            viewSizeOutOfBounds: Int,
            totalSize: Int,
            msSinceStartScroll: Long
        ): Int {
            // Auto-scroll near the edges moves a fixed 5 px per step in the out-of-bounds
            // direction: for example, -5 when dragged past the top, 5 past the bottom, and 0
            // inside.
            return Math.signum(viewSizeOutOfBounds.toFloat()).toInt() * 5
        }
    })

    // if item dragable, then call this method
    open fun setItemDraggable(recyclerView: RecyclerView) {
        // Attaches the drag callback above; without this call, none of the drag handling takes
        // effect.
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    protected open fun canItemDragDrop(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // By default a row may be dropped over any other; override to forbid some targets.
        return true
    }

    /* ------------------- ItemTouchhelper end ------------------- */

    /* ------------------- Utils ------------------- */

    protected fun postAndNotifyAdapter(
        handler: Handler,
        recyclerView: RecyclerView,
        adapter: RecyclerView.Adapter<*>
    ) {
        // While RecyclerView is computing a layout, notifying throws, so the refresh is reposted
        // to the next handler turn until the layout pass is over.
        handler.post {
            if (!recyclerView.isComputingLayout) {
                adapter.notifyDataSetChanged()
            } else {
                postAndNotifyAdapter(handler, recyclerView, adapter)
            }
        }
    }

    /* ------------------- Utils end ------------------- */
}
