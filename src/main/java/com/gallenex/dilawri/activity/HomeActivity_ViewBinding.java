/*
 * Binds ten views of the home screen to HomeActivity's fields. Clicks on five of them (menudot,
 * OptionCall, OptionMail, OptionDirection and ChangeBrandBtn) go to the activity's single
 * onViewClicked method, which receives the clicked view. The clickable views are also kept in this
 * object's own fields so unbind can detach their listeners. The constructor must run after the
 * activity's layout is set, since every lookup is required. unbind may be called only once.
 */
package com.gallenex.dilawri.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallenex.dilawri.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Kept so unbind can remove this view's click listener. The other four View fields below serve
   * the same purpose.
   */
  private View menudotView;

  private View OptionCallView;

  private View OptionMailView;

  private View OptionDirectionView;

  private View ChangeBrandBtnView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    // This variable is reused for each clickable view. Each view is found once, cast into the
    // activity's typed field, stored in the matching field here, and then given a listener.
    View view;
    target.homeActivityMainBackground = Utils.findRequiredViewAsType(source, R.id.homeActivityMain_background, "field 'homeActivityMainBackground'", ImageView.class);
    // findRequiredView only checks that the id exists, and castView then checks the class. Both
    // throw on failure, and the quoted text names the field and the click method.
    view = Utils.findRequiredView(source, R.id.menudot, "field 'menudot' and method 'onViewClicked'");
    target.menudot = Utils.castView(view, R.id.menudot, "field 'menudot'", TextView.class);
    menudotView = view;
    // DebouncingOnClickListener filters rapid repeated taps before doClick passes the clicked view
    // to onViewClicked.
    menudotView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", RelativeLayout.class);
    target.taglineText = Utils.findRequiredViewAsType(source, R.id.taglineText, "field 'taglineText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.OptionCall, "field 'OptionCall' and method 'onViewClicked'");
    target.OptionCall = Utils.castView(view, R.id.OptionCall, "field 'OptionCall'", ImageView.class);
    OptionCallView = view;
    // Same pattern as menudot. OptionMail, OptionDirection and ChangeBrandBtn below repeat it, and
    // all share one handler.
    OptionCallView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.OptionMail, "field 'OptionMail' and method 'onViewClicked'");
    target.OptionMail = Utils.castView(view, R.id.OptionMail, "field 'OptionMail'", ImageView.class);
    OptionMailView = view;
    OptionMailView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.OptionDirection, "field 'OptionDirection' and method 'onViewClicked'");
    target.OptionDirection = Utils.castView(view, R.id.OptionDirection, "field 'OptionDirection'", ImageView.class);
    OptionDirectionView = view;
    OptionDirectionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // listView and the other non-clickable views get no listener, so they need no stored View
    // field here.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ChangeBrandBtn, "field 'ChangeBrandBtn' and method 'onViewClicked'");
    target.ChangeBrandBtn = Utils.castView(view, R.id.ChangeBrandBtn, "field 'ChangeBrandBtn'", TextView.class);
    ChangeBrandBtnView = view;
    ChangeBrandBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // target is set to null before any clearing, so a second unbind stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeActivityMainBackground = null;
    target.menudot = null;
    target.logo = null;
    target.ll = null;
    target.taglineText = null;
    target.OptionCall = null;
    target.OptionMail = null;
    target.OptionDirection = null;
    target.listView = null;
    target.ChangeBrandBtn = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the activity.
    menudotView.setOnClickListener(null);
    menudotView = null;
    OptionCallView.setOnClickListener(null);
    OptionCallView = null;
    OptionMailView.setOnClickListener(null);
    OptionMailView = null;
    OptionDirectionView.setOnClickListener(null);
    OptionDirectionView = null;
    ChangeBrandBtnView.setOnClickListener(null);
    ChangeBrandBtnView = null;
  }
}
