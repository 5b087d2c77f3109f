/*
 * Finds the toolbar, hours text, barcode image and wait-time text in a view tree and assigns them
 * to the activity's @BindView fields. unbind sets them back to null. The one-argument constructor
 * searches the window's decor view.
 */
package com.gallenex.dilawri.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallenex.dilawri.R;

public class CarWashActivity_ViewBinding implements Unbinder {
  private CarWashActivity target;

  public CarWashActivity_ViewBinding(CarWashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CarWashActivity_ViewBinding(CarWashActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another class, and the quoted text
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.imgBarcode = Utils.findRequiredViewAsType(source, R.id.imgBarcode, "field 'imgBarcode'", ImageView.class);
    target.estimateTime = Utils.findRequiredViewAsType(source, R.id.estimate_time, "field 'estimateTime'", TextView.class);
  }

  @Override
  public void unbind() {
    CarWashActivity target = this.target;
    // Calling unbind twice fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.time = null;
    target.imgBarcode = null;
    target.estimateTime = null;
  }
}
