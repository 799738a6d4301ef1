/*
 * Binds the fragment's groupsList field to the view with id groups_list and clears it on unbind.
 * The constructor needs the inflated view, and a second unbind throws.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

public class SelectGroupFragment_ViewBinding implements Unbinder {
    public SelectGroupFragment target;

    public SelectGroupFragment_ViewBinding(SelectGroupFragment target, View source) {
        this.target = target;

        // When the id is missing, findRequiredView raises an error that quotes the field
        // description given here.
        target.groupsList = Utils.castView(Utils.findRequiredView(source, R.id.groups_list, "field 'groupsList'"),
                R.id.groups_list, "field 'groupsList'", LeanbackRecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectGroupFragment target = this.target;
        // Nulling target right after this check is what makes a repeated unbind fail with this
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.groupsList = null;
    }
}
