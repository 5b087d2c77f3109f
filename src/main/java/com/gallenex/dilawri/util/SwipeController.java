/*
 * Handles left swipes on RecyclerView rows through ItemTouchHelper. getMovementFlags allows only
 * leftward swipes and no drags. onChildDraw records the row being swiped and its offset in two
 * shared fields. onDraw is a plain public method, not an ItemTouchHelper callback, and it reads
 * those fields to paint a red DELETE strip in the area the row uncovers. onSwiped passes the row's
 * adapter position to the actions' onRightClicked.
 */
package com.gallenex.dilawri.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swiping a row to the left asks the actions to delete it (onRightClicked) and puts the row back;
 * onDraw paints the delete area behind the row while it is being swiped.
 */
public class SwipeController extends ItemTouchHelper.Callback {
    private SwipeControllerActions buttonsActions;
    private RecyclerView.ViewHolder currentItemViewHolder;
    private float currentDx;

    public SwipeController(SwipeControllerActions buttonsActions) {
        this.buttonsActions = buttonsActions;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // There are no drag directions, so onMove is never asked to reorder rows.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // Clearing the holder stops onDraw from painting the strip once the swipe is over.
        currentItemViewHolder = null;
        // Rebinding the row brings it back into view; the actions decide whether it goes.
        viewHolder.getBindingAdapter().notifyItemChanged(position);
        buttonsActions.onRightClicked(position);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A dX of zero or more, meaning the row is back in place or moving right, clears the
        // holder, so no strip is drawn.
        currentItemViewHolder = dX < 0 ? viewHolder : null;
        currentDx = dX;
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public void onDraw(Canvas c) {
        if (currentItemViewHolder == null) return;
        View itemView = currentItemViewHolder.itemView;
        // The strip runs from the row's right edge back by the swipe distance. For example, a row
        // with right = 1080 and dX = -300 gets a strip from x = 780 to x = 1080.
        RectF deleteArea = new RectF(itemView.getRight() + currentDx, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(deleteArea, p);
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setTextSize(48);
        String text = "DELETE";
        float textWidth = p.measureText(text);
        // Lowering the baseline by a third of the text size roughly centres the word vertically.
        // At size 48, the baseline sits 16 px below the strip's centre.
        c.drawText(text, deleteArea.centerX() - textWidth / 2, deleteArea.centerY() + p.getTextSize() / 3, p);
    }
}
