/*
 * Frame layout whose init calls the open inflatePanel, so overrides run before subclass properties
 * are initialised; the base version uses itself as panelView.
 */
package com.altevo.navigator.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.*

open class ManouvreVectorPanel(ctx: Context, attrs: AttributeSet?) : FrameLayout(ctx, attrs) {
    lateinit var panelView: View
    var manImage: ImageView? = null
    var distanceView: TextView? = null

    init { inflatePanel(ctx) }

    open fun inflatePanel(ctx: Context) { panelView = this }
}
