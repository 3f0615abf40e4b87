// Stand-in for the brivatix player base (no artifact is served; a native renderer that is not
// rebuilt): the view a player draws into.
package com.brivatix.sdk.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EVVideoView extends FrameLayout {

    public EVVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
