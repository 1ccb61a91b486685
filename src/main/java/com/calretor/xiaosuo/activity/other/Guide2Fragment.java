/*
 * Supplies the second introduction page by inflating its own layout without attaching it to the
 * container.
 */
package com.calretor.xiaosuo.activity.other;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calretor.xiaosuo.R;

public class Guide2Fragment extends Fragment {

    /**
     * The public no-argument constructor lets the framework re-create this fragment when its host
     * is restored.
     */
    public Guide2Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_guide2, container, false);


        return view;
    }
}
