/*
 * Lets a Kotlin lambda set through setOnClick handle the click, and draws the linked text without
 * the underline the platform span adds.
 */
package eu.soldebex.android.app.common.presentation.widgets;

import android.text.TextPaint;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A clickable text span without the default underline; a click runs the onClick listener.
 */
public class ClickableSpan extends android.text.style.ClickableSpan {

    private Function1<View, Unit> onClick;

    @Override
    public void onClick(View widget) {
        if (onClick != null) onClick.invoke(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after the base call, which sets the link colour and turns the underline on, so only
        // the underline is undone.
        ds.setUnderlineText(false);
    }

    public Function1<View, Unit> getOnClick() {
        return onClick;
    }

    public void setOnClick(Function1<View, Unit> onClick) {
        this.onClick = onClick;
    }
}
