/*
 * Turns a TextInputLayout into a pick-from-list field. The constructor adds its own read-only
 * TextInputEditText and routes that field's clicks to showItems. Callers supply the list with
 * setItems and a callback with setOnItemSelected. showItems opens the popup on the inner field,
 * and on a pick it writes the item's text, clears the error and passes the item to the callback.
 */
package eu.soldebex.android.app.common.presentation.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import eu.soldebex.android.app.common.presentation.extensions.ViewExtensionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A labelled field whose value is picked from a list of items; a click opens the list, and the
 * chosen item's text becomes the field's text.
 */
public class SelectFormFieldWidget extends TextInputLayout {

    private final TextInputEditText editText;
    private List<?> items = new ArrayList<>();
    private Function1<Object, Unit> onItemSelected;
    private boolean clickEnabled = true;

    public SelectFormFieldWidget(Context context) {
        this(context, null);
    }

    public SelectFormFieldWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new TextInputEditText(getContext());
        // TYPE_NULL together with no focus keeps the keyboard away, so a tap only reaches the
        // click listener that opens the list.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusable(false);
        editText.setOnClickListener(v -> showItems());
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void showItems() {
        // When clicks are disabled or the list is empty, a tap does nothing and no popup appears.
        if (!clickEnabled || items.isEmpty()) return;
        @SuppressWarnings("unchecked") List<Object> options = (List<Object>) items;
        ViewExtensionsKt.<Object>showSelectPopUp(editText, options, null, false, true, (popup, item, position) -> {
            // Because of String.valueOf, a null item shows as the text "null" and any other item
            // shows its toString.
            setText(String.valueOf(item));
            setError(null);
            if (onItemSelected != null) onItemSelected.invoke(item);
            return Unit.INSTANCE;
        });
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setOnItemSelected(Function1<Object, Unit> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public String getText() {
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
