/*
 * Looks up the about screen's logo, text, menu and background views in a view tree and stores them
 * on the activity's fields. unbind clears those fields again. The one-argument constructor
 * searches the window's decor view.
 */
package com.gallenex.dilawri.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallenex.dilawri.R;

public class AboutUsScreen_ViewBinding implements Unbinder {
  private AboutUsScreen target;

  public AboutUsScreen_ViewBinding(AboutUsScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutUsScreen_ViewBinding(AboutUsScreen target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class, and the quoted text
    // names the field in that error.
    target.aboutusLogo = Utils.findRequiredViewAsType(source, R.id.aboutus_logo, "field 'aboutusLogo'", ImageView.class);
    target.aboutText = Utils.findRequiredViewAsType(source, R.id.aboutText, "field 'aboutText'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", TextView.class);
    target.aboutusBackground = Utils.findRequiredViewAsType(source, R.id.aboutus_background, "field 'aboutusBackground'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AboutUsScreen target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aboutusLogo = null;
    target.aboutText = null;
    target.menu = null;
    target.aboutusBackground = null;
  }
}
