package com.alrotix.videoeditor.moviemaker.dragdrop;

/**
 * Implement this interface to enable reordering on a dynamicGridView
 */
public interface DynamicGridAdapterInterface {
    /**
     * Reorder items in your dataset.
     *
     * @param oldPosition the position of the item to reorder
     * @param newPosition the destination position of the item
     */
    public void reorderItems(int oldPosition, int newPosition);

    /**
     * Return false to prevent item at the specific position from participating in reorder
     *
     * @param position the position of the item.
     * @return false to prevent item from moving
     */

    boolean canReorder(int position);

    /**
     * Number of columns the implementing adapter reports for its grid; implementations return it
     * rather than working it out from the items.
     */
    int getColumnCount();
}
