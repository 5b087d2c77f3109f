/*
 * Binds a MapChallengesActivity's toolbar, text views and submit button found under a source view,
 * and makes taps on the button call the activity's onClick; unbind undoes all of it. With only the
 * activity given, the search root is the window's decor view, so setContentView must already have
 * run. Every lookup is required: a missing id or a mismatched view type throws during binding,
 * with the field named in the message.
 */
package com.gallenex.dilawri.challenges;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallenex.dilawri.R;

public class MapChallengesActivity_ViewBinding implements Unbinder {
  private MapChallengesActivity target;

  /**
   * Holds the button view separately so that unbind can remove its listener after clearing the
   * activity's fields.
   */
  private View submitBtnView;

  public MapChallengesActivity_ViewBinding(MapChallengesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MapChallengesActivity_ViewBinding(final MapChallengesActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.prize = Utils.findRequiredViewAsType(source, R.id.prize, "field 'prize'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    // Because the listener debounces, a second tap that arrives before the first is handled does
    // not call onClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MapChallengesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target becomes null first, so calling unbind twice throws.
    this.target = null;

    target.toolbar = null;
    target.name = null;
    target.endDate = null;
    target.icon = null;
    target.title = null;
    target.title2 = null;
    target.prize = null;
    target.description = null;
    target.submitBtn = null;

    // Removing the listener releases the activity captured by the anonymous listener.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
