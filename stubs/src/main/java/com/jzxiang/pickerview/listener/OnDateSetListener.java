// Stand-in for the date picker dialog library's API used by this app: a small replacement
// written for this app, not the library maker's code.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    /** The picked moment, in milliseconds since the epoch. */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
