/*
 * Loads the keyboard_number layout into the given KeyboardView and attaches one listener, whose
 * onKey changes the EditText's text at its cursor. showKeyboard makes the view visible, and a done
 * or cancel key hides it again. Key presses edit the Editable directly rather than sending key
 * events, so the EditText only ever gets text, never system key events.
 */
package com.calretor.xiaosuo.util;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.calretor.xiaosuo.R;

/**
 * The on-screen digit keyboard of the password screens: a KeyboardView in the layout that types
 * into one EditText (whose system keyboard is switched off). Keys are digits, delete and done
 * (res/xml/keyboard_number.xml).
 */
public class KeyBoardUtil {

    private final KeyboardView keyboardView;
    private final EditText editText;

    public KeyBoardUtil(KeyboardView keyboardView, EditText editText) {
        this.keyboardView = keyboardView;
        this.editText = editText;
        Keyboard keyboard = new Keyboard(editText.getContext(), R.xml.keyboard_number);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        // listener is a field initialiser, and these run before the constructor body, so it is
        // already set when it is attached here.
        keyboardView.setOnKeyboardActionListener(listener);
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    private final KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Removes the character left of the cursor: with "123" and the cursor at 3,
                // delete(2, 3) leaves "12". Nothing happens on empty text or with the cursor at 0.
                if (editable != null && editable.length() > 0 && start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();
            } else {
                // Any other key code is taken as a character code, so code 49 inserts "1" at the
                // cursor.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The remaining callbacks do nothing, because only onKey is used; the interface requires
        // all of them.
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
}
