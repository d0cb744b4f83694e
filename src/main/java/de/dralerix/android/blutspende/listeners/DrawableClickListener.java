/*
 * Callback that reports which of four drawable positions on a view was clicked.
 */
package de.dralerix.android.blutspende.listeners;

public interface DrawableClickListener {
    public static enum DrawablePosition {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    public void onClick(DrawablePosition target);

}
