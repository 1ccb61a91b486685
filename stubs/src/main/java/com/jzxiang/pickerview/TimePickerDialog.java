// Stand-in for the date picker dialog library's API used by this app: a small replacement
// written for this app, not the library maker's code.
package com.jzxiang.pickerview;

/**
 * The date dialog. The app only names this type (a field it never fills, and the first parameter
 * of OnDateSetListener.onDateSet), so it has no members of its own.
 */
public class TimePickerDialog {
}
