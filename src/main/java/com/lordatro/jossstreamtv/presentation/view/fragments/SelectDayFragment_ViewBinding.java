/*
 * Binds the fragment's daysList field to the view with id days_list and clears it again on unbind.
 * The constructor must receive the inflated view, and unbind may be called only once.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

public class SelectDayFragment_ViewBinding implements Unbinder {
    public SelectDayFragment target;

    public SelectDayFragment_ViewBinding(SelectDayFragment target, View source) {
        this.target = target;

        // findRequiredView fails when the id is absent from the view; the field description names
        // the field in that error.
        target.daysList = Utils.castView(Utils.findRequiredView(source, R.id.days_list, "field 'daysList'"),
                R.id.days_list, "field 'daysList'", LeanbackRecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectDayFragment target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.daysList = null;
    }
}
