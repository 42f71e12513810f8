/*
 * Factories for RecyclerView layout managers and item dividers. Most are offered on Context, View
 * and Fragment receivers. The View and Fragment forms resolve a context and delegate to the
 * Context form, so each kind of manager is built in one place. Fragment forms use requireContext
 * or requireView, so they throw if called before the fragment is attached or its view exists.
 * Dividers wrap a drawable resource in DividerItemDecorator.
 */
package eu.soldebex.android.app.common.presentation.extensions

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator

/**
 * reverseLayout is false, so items run from top to bottom.
 */
fun Context.verticalLayoutManager() = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

fun View.verticalLayoutManager() = context.verticalLayoutManager()

/**
 * requireContext throws when the fragment is not attached to a host.
 */
fun Fragment.verticalLayoutManager() = requireContext().verticalLayoutManager()

/**
 * The distinct JVM name keeps this argument form from clashing with the View extension for Java
 * callers.
 */
@JvmName("verticalLayoutManagerFor")
fun verticalLayoutManager(view: View) = view.verticalLayoutManager()

fun Context.horizontalLayoutManager() = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

fun View.horizontalLayoutManager() = context.horizontalLayoutManager()

fun Fragment.horizontalLayoutManager() = requireContext().horizontalLayoutManager()

@JvmName("horizontalLayoutManagerFor")
fun horizontalLayoutManager(view: View) = view.horizontalLayoutManager()

/**
 * A vertical list laid out from the bottom up, newest item at the bottom.
 */
fun Fragment.reversedVerticalLayoutManager() = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true)

/**
 * A vertical grid with spanCount columns.
 */
fun View.gridLayoutManager(spanCount: Int) = GridLayoutManager(context, spanCount)

/**
 * Items in rows that wrap onto the next line when full.
 */
fun View.horizontalFlexboxLayout() = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)

/**
 * requireView throws if called before onCreateView has returned a view or after the view is
 * destroyed.
 */
fun Fragment.horizontalFlexboxLayout() = requireView().horizontalFlexboxLayout()

/**
 * A list divider inset on both sides by the dimension [marginDimen].
 */
fun View.verticalDivider(marginDimen: Int = R.dimen.default_divider_margin): RecyclerView.ItemDecoration =
    DividerItemDecorator(
        ContextCompat.getDrawable(context, R.drawable.divider)!!,
        resources.getDimensionPixelSize(marginDimen)
    )

/**
 * Uses the bg_list_divider drawable and passes no margin, unlike verticalDivider.
 */
fun View.defaultVerticalDivider(): RecyclerView.ItemDecoration =
    DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.bg_list_divider)!!)

@JvmName("defaultVerticalDividerFor")
fun defaultVerticalDivider(view: View) = view.defaultVerticalDivider()
