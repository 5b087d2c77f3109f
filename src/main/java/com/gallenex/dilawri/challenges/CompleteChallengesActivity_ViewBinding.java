/*
 * Connects CompleteChallengesActivity's annotated view fields to views in a layout and clears them
 * again in unbind. It attaches no click listeners.
 */
package com.gallenex.dilawri.challenges;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallenex.dilawri.R;

public class CompleteChallengesActivity_ViewBinding implements Unbinder {
  private CompleteChallengesActivity target;

  public CompleteChallengesActivity_ViewBinding(CompleteChallengesActivity target) {
    // Looks views up from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CompleteChallengesActivity_ViewBinding(CompleteChallengesActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field, if the id is absent or the view
    // has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
    // The view with id "icon" is bound to the field named logo.
    target.logo = Utils.findRequiredViewAsType(source, R.id.icon, "field 'logo'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
  }

  @Override
  public void unbind() {
    CompleteChallengesActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.name = null;
    target.endDate = null;
    target.logo = null;
    target.title = null;
    target.title2 = null;
  }
}
