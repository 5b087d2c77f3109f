/*
 * Looks up the financial list, the menu text and the background layout in a view tree and assigns
 * them to the screen's fields. unbind clears those fields again. The one-argument form searches
 * the window's decor view.
 */
package com.gallenex.dilawri.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallenex.dilawri.R;

public class FinanciallinksScreen_ViewBinding implements Unbinder {
  private FinanciallinksScreen target;

  public FinanciallinksScreen_ViewBinding(FinanciallinksScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  public FinanciallinksScreen_ViewBinding(FinanciallinksScreen target, View source) {
    this.target = target;

    // A missing id or a wrong view class throws, and the quoted text names the field in that
    // error.
    target.listviewFinancial = Utils.findRequiredViewAsType(source, R.id.listview_financial, "field 'listviewFinancial'", ListView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", TextView.class);
    target.aboutusBackground = Utils.findRequiredViewAsType(source, R.id.aboutus_background, "field 'aboutusBackground'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FinanciallinksScreen target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listviewFinancial = null;
    target.menu = null;
    target.aboutusBackground = null;
  }
}
