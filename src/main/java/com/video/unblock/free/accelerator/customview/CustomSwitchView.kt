/*
 * A FrameLayout that acts as a two-state switch without flipping itself on click: a click only
 * reports the wanted state, and the owner sets isChecked, which is mirrored into the view's
 * selected state.
 */
package com.video.unblock.free.accelerator.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * An on/off switch: a click asks the listener for the opposite state (call(Boolean)); the owner
 * shows the state with isChecked.
 */
class CustomSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface Listener {
        fun call(it: Any?)
    }

    var listener: Listener? = null

    var isChecked: Boolean = false
        set(value) {
            field = value
            isSelected = value
        }

    init {
        // Passes !isChecked, so a switch that is off asks for true; nothing changes on screen
        // until the listener sets isChecked.
        setOnClickListener { listener?.call(!isChecked) }
    }
}
