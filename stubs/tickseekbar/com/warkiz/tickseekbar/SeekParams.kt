// Stand-in for TickSeekBar by warkiz (not served by any registry): only the members this app calls.
package com.warkiz.tickseekbar

class SeekParams(val seekBar: TickSeekBar, val progress: Int)
