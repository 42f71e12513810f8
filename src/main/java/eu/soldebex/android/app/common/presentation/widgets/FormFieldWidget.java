/*
 * Adds its own text field to the TextInputLayout and, after each edit, clears the layout's error
 * and passes the new text to a Kotlin listener.
 */
package eu.soldebex.android.app.common.presentation.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A labelled text field (the label is the layout's android:hint). Each edit is passed to the
 * onTextChanged listener.
 */
public class FormFieldWidget extends TextInputLayout {

    private final TextInputEditText editText;
    private Function1<String, Unit> onTextChanged;

    public FormFieldWidget(Context context) {
        this(context, null);
    }

    public FormFieldWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new TextInputEditText(getContext());
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error is cleared before the listener runs, so an error the listener sets for
                // the new text stays shown.
                setError(null);
                // setText also goes through this watcher, so text set in code reaches the listener
                // and clears the error too.
                if (onTextChanged != null) onTextChanged.invoke(s.toString());
            }
        });
    }

    public String getText() {
        // Gives an empty string, not null, when the field holds no text.
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Whether the text can be edited.
     */
    public void setSetEnabled(boolean enabled) {
        setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // If the superclass constructor calls this override, editText is not yet assigned and is
        // null here; the check keeps that call from failing.
        if (editText != null) editText.setEnabled(enabled);
    }

    public Function1<String, Unit> getOnTextChanged() {
        return onTextChanged;
    }

    public void setOnTextChanged(Function1<String, Unit> onTextChanged) {
        this.onTextChanged = onTextChanged;
    }
}
