// Stand-in for TickSeekBar by warkiz (not served by any registry): only the members this app calls.
package com.warkiz.tickseekbar

interface OnSeekChangeListener {
    fun onSeeking(seekParams: SeekParams?)

    fun onStartTrackingTouch(seekBar: TickSeekBar?)

    fun onStopTrackingTouch(seekBar: TickSeekBar?)
}
