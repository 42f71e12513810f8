/*
 * Keeps a list of menu models, shows one as the header title and lets a click on the header open
 * or close the option list below it. setMenuOptions only stores the list; update() must follow to
 * pick the selection and rebuild the adapter. The adapter's click callback changes the selection,
 * collapses the list and then calls the listener. expand and collapse change the expanded flag,
 * the list's visibility and the arrow's rotation together.
 */
package eu.soldebex.android.app.common.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.domain.entities.MenuItemModel;

import java.util.ArrayList;
import java.util.List;

import eu.soldebex.android.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A header showing the selected menu option that expands into the list of all options. Choosing an
 * option selects it, collapses the list and tells the onOptionSelected listener. In back button
 * mode the header also shows a back button and a delete button.
 */
public class ExpandableMenuView extends LinearLayout {

    private final TextView titleTextView;
    private final ImageView arrowImageView;
    private final ImageView backImageView;
    private final RecyclerView optionsRecyclerView;

    /**
     * The caller's list is stored as given, so later changes to it appear once update or
     * notifyTitleChanged refreshes the rows.
     */
    private List<MenuItemModel> menuOptions = new ArrayList<>();
    private MenuItemModel selectedItem;
    private ExpandableMenuAdapter adapter;
    private Function1<MenuItemModel, Unit> onOptionSelected;
    private Function0<Unit> onBackClicked;
    private boolean expanded = false;

    public ExpandableMenuView(Context context) {
        this(context, null);
    }

    public ExpandableMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates into this view itself, so the findViewById lookups below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_expandable_menu, this, true);
        titleTextView = findViewById(R.id.expandable_menu_title_text_view);
        arrowImageView = findViewById(R.id.expandable_menu_arrow_image_view);
        backImageView = findViewById(R.id.expandable_menu_back_image_view);
        optionsRecyclerView = findViewById(R.id.expandable_menu_recycler_view);
        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.expandable_menu_header).setOnClickListener(v -> {
            if (expanded) collapse(); else expand();
        });
        backImageView.setOnClickListener(v -> {
            if (onBackClicked != null) onBackClicked.invoke();
        });
        // Runs with the empty starting list, so the title is empty and the adapter has no rows.
        update();
    }

    public List<MenuItemModel> getMenuOptions() {
        return menuOptions;
    }

    /**
     * Nothing on screen changes until update() runs.
     */
    public void setMenuOptions(List<MenuItemModel> menuOptions) {
        this.menuOptions = menuOptions;
    }

    public MenuItemModel getSelectedItem() {
        return selectedItem;
    }

    public void setOnOptionSelected(Function1<MenuItemModel, Unit> onOptionSelected) {
        this.onOptionSelected = onOptionSelected;
    }

    public void setOnBackClicked(Function0<Unit> onBackClicked) {
        this.onBackClicked = onBackClicked;
    }

    public void setHasBackButton(boolean hasBackButton) {
        backImageView.setVisibility(hasBackButton ? VISIBLE : GONE);
    }

    /**
     * Shows the current options; the one marked selected (or else the first) becomes the title.
     */
    public void update() {
        // Cleared first so an old selection never outlives a new list; with an empty list it stays
        // null.
        selectedItem = null;
        for (MenuItemModel option : menuOptions) {
            if (option.isSelected()) {
                selectedItem = option;
                break;
            }
        }
        // Example: for options A, B and C with only B marked selected, the title is B; with none
        // marked, it is A.
        if (selectedItem == null && !menuOptions.isEmpty()) selectedItem = menuOptions.get(0);
        titleTextView.setText(selectedItem == null ? "" : selectedItem.getOptionTitle());
        // A new adapter is built on each call, so update also resets the rows to the current list.
        adapter = new ExpandableMenuAdapter(menuOptions, getContext(), option -> {
            selectedItem = option;
            titleTextView.setText(option.getOptionTitle());
            // Collapses before the listener runs, so the listener sees isExpanded() false and
            // selectedItem already set.
            collapse();
            if (onOptionSelected != null) onOptionSelected.invoke(option);
            return Unit.INSTANCE;
        }, RelativeLayout.ALIGN_PARENT_START);
        optionsRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows the changed titles of the options in the open list.
     */
    public void notifyTitleChanged() {
        // Only the rows are refreshed; the header title stays until update or updateTitle sets it.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void updateTitle(String title) {
        titleTextView.setText(title);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        optionsRecyclerView.setVisibility(VISIBLE);
        // The arrow is flipped while the list is open; collapse turns it back to 0.
        arrowImageView.setRotation(180f);
    }

    public void collapse() {
        expanded = false;
        optionsRecyclerView.setVisibility(GONE);
        arrowImageView.setRotation(0f);
    }
}
