/*
 * Lets an ItemTouchHelper reorder SubjectEditAdapter rows by vertical drag. getMovementFlags
 * allows up and down with no swipe, and each onMove hands the two adapter positions to itemMove.
 * Long-press drag is off, so a drag begins only when other code calls startDrag;
 * OnStartDragListener is the interface for handing over the holder to drag.
 */
package cn.net.eldatia.liantigou.economist.units.home.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Drag to reorder the subject rows (up and down); a drag starts from the row's touch. */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    private final SubjectEditAdapter adapter;
    private final Context context;

    public ItemDragCallback(SubjectEditAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, so the empty onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Each onMove call moves the row by one step as it passes a neighbour, and returning true
        // tells ItemTouchHelper the move took place.
        adapter.itemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
