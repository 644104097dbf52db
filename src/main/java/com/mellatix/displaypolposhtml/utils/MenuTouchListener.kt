/*
 * Callback contract for reacting to a long press on a RecyclerView.
 */
package com.mellatix.displaypolposhtml.utils

interface MenuTouchListener {
    fun onRecyclerViewLongPressed()
}
