// Stand-in for the date and option picker library's API used by this app: a small replacement
// written for this app, not the library maker's code. It picks with plain NumberPickers.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** Receives the app's own layout, inflated, before the picker is first shown. */
    void customLayout(View v);
}
