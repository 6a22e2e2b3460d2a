/*
 * Horizontal RecyclerView that posts DispatchRunnable kind 16 after every scroll callback, so that
 * work runs on the main thread once the current scroll or layout pass has returned.
 */
package com.altevo.navigator.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.DispatchRunnable

class HorizontalCarouselRecyclerView(c: Context, a: AttributeSet?) : RecyclerView(c, a) {
    /**
     * JvmField exposes these to Java as plain fields.
     */
    @JvmField val childViewIds = mutableListOf<Int>()
    @JvmField var inactiveColor = Color.GRAY
    @JvmField var activeColor = Color.BLACK

    init {
        layoutManager = LinearLayoutManager(c, HORIZONTAL, false)
    }

    // also called (0, 0) after layouts
    override fun onScrolled(dx: Int, dy: Int) {
        post(DispatchRunnable(this, 16))
    }
}
