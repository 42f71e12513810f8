// Stand-in for Skeleton (com.ethanhua.skeleton, not served by any registry): only the members this app calls.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** While shown, a placeholder layout takes the view's place (its id and layout params) in the view's parent. */
public class ViewSkeletonScreen implements SkeletonScreen {
    private final View view;
    private final View skeleton;

    private ViewSkeletonScreen(Builder builder) {
        view = builder.view;
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        skeleton = inflater.inflate(builder.layoutResId, (ViewGroup) view.getParent(), false);
    }

    @Override
    public void show() {
        swap(view, skeleton);
    }

    @Override
    public void hide() {
        swap(skeleton, view);
    }

    private static void swap(View shown, View replacement) {
        ViewGroup parent = (ViewGroup) shown.getParent();
        if (parent == null) return;
        // The replacement may have been put back meanwhile (a fragment manager re-adding its view).
        if (replacement.getParent() instanceof ViewGroup) ((ViewGroup) replacement.getParent()).removeView(replacement);
        int index = parent.indexOfChild(shown);
        int id = shown.getId();
        parent.removeView(shown);
        shown.setId(replacement.getId());
        replacement.setId(id);
        parent.addView(replacement, index, shown.getLayoutParams());
    }

    public static class Builder {
        private final View view;
        private int layoutResId;

        public Builder(View view) {
            this.view = view;
        }

        /** The placeholder layout. */
        public Builder load(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
