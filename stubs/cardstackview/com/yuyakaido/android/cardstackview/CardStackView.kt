// Stand-in for CardStackView by yuyakaido (not served by any registry): only the members this app calls.
package com.yuyakaido.android.cardstackview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView meant for a [CardStackLayoutManager], which stacks and swipes the cards. */
class CardStackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs)
