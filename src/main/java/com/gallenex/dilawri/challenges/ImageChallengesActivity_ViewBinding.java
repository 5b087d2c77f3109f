/*
 * Assigns an ImageChallengesActivity's toolbar, text views and submit button from a view tree, and
 * routes taps on the button to the activity's onClick. unbind reverses every assignment. The
 * single-argument constructor searches the window's decor view, so the activity's layout must
 * already be set. Each lookup is required: a missing id, or a view of another type, fails at bind
 * time and names the field in the message.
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

public class ImageChallengesActivity_ViewBinding implements Unbinder {
  private ImageChallengesActivity target;

  /**
   * Kept apart from target.submitBtn so that unbind can still reach the view to detach its
   * listener.
   */
  private View submitBtnView;

  public ImageChallengesActivity_ViewBinding(ImageChallengesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageChallengesActivity_ViewBinding(final ImageChallengesActivity target, View source) {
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
    // The debouncing listener drops a repeat tap that comes before the first one is handled, so a
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ImageChallengesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running again.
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

    // Detaching the listener stops the button from holding on to the activity through the
    // anonymous class.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
