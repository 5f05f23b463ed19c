/*
 * Callback that reports a chosen item by its position.
 */
package com.calvibex.Imagenesdetatuajes;

public interface ItemClickListener {
    void onItemClick(int position);
}
