/*
 * Builds a header row in code with a title that takes the spare width and a close icon. The title
 * is held in titleText and copied into the view when it is created, so setTitleText works before
 * or after onCreateActionView. The close handler is read at click time and may be null, in which
 * case a click does nothing. onInitLiveData signals that the views exist.
 */
package eu.soldebex.android.app.common.actionProviders;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ActionProvider;
import androidx.lifecycle.MutableLiveData;

import eu.soldebex.android.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A tool bar header with a title and a close button. The onInitLiveData emits once the header's
 * views exist; set the header up after that.
 */
public class TitleCloseActionProvider extends ActionProvider {

    private final MutableLiveData<Boolean> onInitLiveData = new MutableLiveData<>();
    private String titleText = "";
    private Function0<Unit> onCloseClicked;
    private TextView titleTextView;

    public TitleCloseActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView = new TextView(context);
        titleTextView.setText(titleText);
        titleTextView.setTextColor(context.getColor(R.color.primaryTextColorDark));
        // Width 0 and weight 1 push the close icon to the right edge.
        layout.addView(titleTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        ImageView closeImageView = new ImageView(context);
        closeImageView.setImageResource(R.drawable.ic_close_nav);
        closeImageView.setOnClickListener(v -> {
            if (onCloseClicked != null) onCloseClicked.invoke();
        });
        layout.addView(closeImageView);
        // postValue hands the value to observers on the main thread after the layout has been
        // returned.
        onInitLiveData.postValue(true);
        return layout;
    }

    public MutableLiveData<Boolean> getOnInitLiveData() {
        return onInitLiveData;
    }

    public String getTitleText() {
        return titleText;
    }

    /**
     * Stores the text for a view created later and updates the current view if one exists.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
        if (titleTextView != null) titleTextView.setText(titleText);
    }

    public Function0<Unit> getOnCloseClicked() {
        return onCloseClicked;
    }

    public void setOnCloseClicked(Function0<Unit> onCloseClicked) {
        this.onCloseClicked = onCloseClicked;
    }
}
