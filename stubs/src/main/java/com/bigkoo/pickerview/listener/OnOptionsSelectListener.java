// Stand-in for the date and option picker library's API used by this app: a small replacement
// written for this app, not the library maker's code. It picks with plain NumberPickers.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen position of each of the three option wheels; v is the view that asked, or null. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
