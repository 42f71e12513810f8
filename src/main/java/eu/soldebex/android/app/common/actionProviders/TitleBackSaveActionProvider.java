/*
 * Builds a tool bar row in code: a back icon, a title that takes the spare width, and an action
 * text that starts as the save string. Click handlers are read from fields at click time, so they
 * can be set whenever. The title, texts, visibility and enabled state are not stored, though. They
 * only reach views created by onCreateActionView, and calls made earlier are dropped, which is why
 * callers wait for onInitLiveData.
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
 * A tool bar header with a back button, a title and an action text (save, next, ...). The
 * onInitLiveData emits once the header's views exist; set the header up after that.
 */
public class TitleBackSaveActionProvider extends ActionProvider {

    /**
     * Gets true each time onCreateActionView builds a new header view.
     */
    private final MutableLiveData<Boolean> onInitLiveData = new MutableLiveData<>();
    private Function0<Unit> onActionClicked;
    private Function0<Unit> onBackBtnClicked;
    private TextView titleTextView;
    private TextView actionTextView;
    private ImageView backImageView;

    public TitleBackSaveActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        backImageView = new ImageView(context);
        backImageView.setImageResource(R.drawable.ic_back_yellow);
        backImageView.setOnClickListener(v -> {
            if (onBackBtnClicked != null) onBackBtnClicked.invoke();
        });
        layout.addView(backImageView);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(context.getColor(R.color.primaryTextColorDark));
        // Width 0 with weight 1 lets the title fill the space between the back icon and the action
        // text.
        layout.addView(titleTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        actionTextView = new TextView(context);
        actionTextView.setText(R.string.save);
        actionTextView.setTextColor(context.getColor(R.color.blueRegular));
        actionTextView.setOnClickListener(v -> {
            if (onActionClicked != null) onActionClicked.invoke();
        });
        layout.addView(actionTextView);
        // postValue rather than setValue, so observers run on the main thread after this method
        // has returned the layout and the fields are set.
        onInitLiveData.postValue(true);
        return layout;
    }

    public MutableLiveData<Boolean> getOnInitLiveData() {
        return onInitLiveData;
    }

    /**
     * Before the views exist this does nothing, and the text is not kept for a later view.
     */
    public void setTitle(String title) {
        if (titleTextView != null) titleTextView.setText(title);
    }

    public void setupActionText(String text) {
        if (actionTextView != null) actionTextView.setText(text);
    }

    public void setActionVisibility(boolean visible) {
        if (actionTextView != null) actionTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackVisibility(boolean visible) {
        if (backImageView != null) backImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void enableActionButton(boolean enabled) {
        if (actionTextView != null) {
            actionTextView.setEnabled(enabled);
            // Half alpha shows the disabled state, since the text colour itself is left unchanged.
            actionTextView.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    public void setOnActionClicked(Function0<Unit> onActionClicked) {
        this.onActionClicked = onActionClicked;
    }

    public void setOnBackBtnClicked(Function0<Unit> onBackBtnClicked) {
        this.onBackBtnClicked = onBackBtnClicked;
    }
}
