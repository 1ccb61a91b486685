// Stand-in for the pull-to-refresh layout library's API used by this app: a small replacement
// written for this app, not the library maker's code.
package com.jwenfeng.library.pulltorefresh.util;

import android.content.Context;

public class DisplayUtil {

    /** dp to whole pixels, rounded. */
    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
