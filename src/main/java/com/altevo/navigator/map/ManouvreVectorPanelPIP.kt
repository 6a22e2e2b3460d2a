/*
 * Overrides inflatePanel so this panel builds its content from the panel_manouvre_pip layout and
 * gives it a rounded blue background.
 */
package com.altevo.navigator.map

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.altevo.navigator_pro_car.R

class ManouvreVectorPanelPIP constructor(ctx:Context,attrs:AttributeSet?) : ManouvreVectorPanel(ctx,attrs)
{
    /**
     * With attachToRoot true, inflate adds the layout under this panel and returns the panel
     * itself, so panelView is this view and the lookups search its new children.
     */
    override fun inflatePanel(ctx: Context) {
        panelView = LayoutInflater.from(ctx).inflate(R.layout.panel_manouvre_pip, this, true)
        manImage = panelView.findViewById(R.id.man)
        distanceView = panelView.findViewById(R.id.distance)
        panelView.setBackgroundResource(R.drawable.rounded_window_blue)
    }
}
