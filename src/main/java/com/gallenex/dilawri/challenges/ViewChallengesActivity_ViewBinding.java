/*
 * Binds a ViewChallengesActivity's toolbar and RecyclerView from a view tree, which defaults to
 * the window's decor view, and sets both to null on unbind. Both views are required, so a missing
 * id or a wrong type fails during binding. A second unbind throws once target has been cleared.
 */
package com.gallenex.dilawri.challenges;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallenex.dilawri.R;

public class ViewChallengesActivity_ViewBinding implements Unbinder {
  private ViewChallengesActivity target;

  public ViewChallengesActivity_ViewBinding(ViewChallengesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewChallengesActivity_ViewBinding(ViewChallengesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ViewChallengesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.list = null;
  }
}
