/*
 * Connects the four TextView fields of ChallengesAdapter.ViewHolder to views found by id in the
 * row, and clears them again in unbind. The constructor does every lookup at once and fails if an
 * id is missing or not a TextView. unbind may run only once per binding.
 */
package com.gallenex.dilawri.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallenex.dilawri.R;

public class ChallengesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChallengesAdapter.ViewHolder target;


    public ChallengesAdapter$ViewHolder_ViewBinding(ChallengesAdapter.ViewHolder target, View source) {
        this.target = target;
        // The quoted field name appears in the exception message when the view is absent or of
        // another type.
        target.logo = Utils.findRequiredViewAsType(source, R.id.icon, "field 'logo'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
        target.end_date = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'end_date'", TextView.class);

    }

    @Override
    public void unbind() {
        ChallengesAdapter.ViewHolder target = this.target;
        if (target == null) {
            // target is nulled on the first unbind, so a second call lands here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        target.logo = null;
        target.title = null;
        target.title2 = null;
        target.end_date = null;
    }
}
