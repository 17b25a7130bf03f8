package com.alrotix.videoeditor.moviemaker.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView whose cells can be dragged to a new place. In edit mode a touch on a cell picks it
 * up (startEditMode(position) picks one up at once, e.g. from a long press); while the finger
 * moves, the cell is moved one place at a time towards the cell under the finger, and each step
 * is reported through OnDragListener.onDragPositionsChanged; lifting the finger drops it and calls
 * OnDropListener.onActionDrop.
 */
public class DynamicGridView extends GridView {
    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private boolean editMode = false;
    private int dragPosition = INVALID_POSITION;
    private Bitmap hoverBitmap;
    private float touchX;
    private float touchY;
    private OnDropListener onDropListener;
    private OnDragListener onDragListener;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        this.onDropListener = onDropListener;
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void startEditMode() {
        editMode = true;
    }

    public void startEditMode(int position) {
        editMode = true;
        startDrag(position);
    }

    public void stopEditMode() {
        editMode = false;
        endDrag();
    }

    private void startDrag(int position) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null || !((DynamicGridAdapterInterface) getAdapter()).canReorder(position)) {
            return;
        }
        dragPosition = position;
        if (cell.getWidth() > 0 && cell.getHeight() > 0) {
            hoverBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(hoverBitmap));
        }
        cell.setVisibility(INVISIBLE);
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
    }

    private void endDrag() {
        if (dragPosition != INVALID_POSITION) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(VISIBLE);
            }
        }
        dragPosition = INVALID_POSITION;
        hoverBitmap = null;
        invalidate();
    }

    /**
     * Moves the dragged cell step by step to target, so a swap of neighbours at each step gives
     * the same order as one move.
     */
    private void dragTo(int target) {
        DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
        while (target != INVALID_POSITION && target != dragPosition && adapter.canReorder(target)) {
            int next = dragPosition + (target > dragPosition ? 1 : -1);
            adapter.reorderItems(dragPosition, next);
            if (onDragListener != null) {
                onDragListener.onDragPositionsChanged(dragPosition, next);
            }
            dragPosition = next;
        }
        layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i + getFirstVisiblePosition() == dragPosition ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        if (dragPosition == INVALID_POSITION && !(editMode && event.getActionMasked() == MotionEvent.ACTION_DOWN)) {
            if (editMode) {
                return true;
            }
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(pointToPosition((int) touchX, (int) touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                dragTo(pointToPosition((int) touchX, (int) touchY));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                if (onDropListener != null) {
                    onDropListener.onActionDrop();
                }
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverBitmap != null) {
            canvas.drawBitmap(hoverBitmap, touchX - hoverBitmap.getWidth() / 2f, touchY - hoverBitmap.getHeight() / 2f, null);
        }
    }
}
