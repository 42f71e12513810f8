// Stand-in for Skeleton (com.ethanhua.skeleton, not served by any registry): only the members this app calls.
package com.ethanhua.skeleton;

/** A placeholder shown in place of content that is still loading. */
public interface SkeletonScreen {
    void show();

    void hide();
}
