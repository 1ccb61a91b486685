/*
 * Turns each index of a wheel into a one-line, centred TextView by asking the subclass for that
 * item's text. When the wheel hands back a TextView it reuses it rather than building a new one.
 * Wheels register DataSetObserver objects here, and notifyDataChangedEvent calls each of them in
 * the order they were added. That call is how a WheelView learns to redraw or to pull its current
 * item back into range.
 */
package com.calretor.xiaosuo.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the text wheels (NumericWheelAdapter, ArrayWheelAdapter): each item is a centred
 * TextView showing getItemText(index); empty items are blank TextViews.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    private static final int TEXT_SIZE_SP = 18;
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    protected Context context;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * The text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0..getItemsCount()-1 gives null, and WheelView's drawing skips a null
        // row, so getItemText is only called with an index in range.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = getTextView(convertView);
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = getTextView(convertView);
        view.setText("");
        return view;
    }

    private TextView getTextView(View convertView) {
        // A reused view keeps the size, colour, gravity and single line it was given when first
        // made, so only its text changes.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TEXT_SIZE_SP);
        view.setTextColor(TEXT_COLOR);
        view.setLines(1);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * Tells the wheels showing this adapter that its items changed.
     */
    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }
}
