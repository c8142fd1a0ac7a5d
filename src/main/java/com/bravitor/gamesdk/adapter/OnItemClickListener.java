/*
 * Receives the adapter position of a row the user newly selected.
 */
package com.bravitor.gamesdk.adapter;

public interface OnItemClickListener {
    void onItemClick(int position);
}
