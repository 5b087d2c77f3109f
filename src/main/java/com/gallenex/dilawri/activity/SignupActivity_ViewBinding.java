/*
 * Connects SignupActivity's twelve form fields and its signup button to their views by id, and
 * routes button clicks to onViewClicked through a debouncing listener. unbind reverses this: it
 * nulls every bound field, removes the click listener and can succeed only once per binding.
 */
package com.gallenex.dilawri.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallenex.dilawri.R;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  private View viewSignupBtn;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public SignupActivity_ViewBinding(SignupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in the given description, when the id is not
    // found or the view is not an EditText.
    target.fname = Utils.findRequiredViewAsType(source, R.id.fname, "field 'fname'", EditText.class);
    target.lname = Utils.findRequiredViewAsType(source, R.id.lname, "field 'lname'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", EditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", EditText.class);
    target.zip = Utils.findRequiredViewAsType(source, R.id.zip, "field 'zip'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", EditText.class);
    target.make = Utils.findRequiredViewAsType(source, R.id.make, "field 'make'", EditText.class);
    target.model = Utils.findRequiredViewAsType(source, R.id.model, "field 'model'", EditText.class);
    target.vin = Utils.findRequiredViewAsType(source, R.id.vin, "field 'vin'", EditText.class);
    // The button view is also kept in viewSignupBtn so that unbind can remove its listener
    // afterwards.
    view = Utils.findRequiredView(source, R.id.signup_btn, "field 'signupBtn' and method 'onViewClicked'");
    target.signupBtn = Utils.castView(view, R.id.signup_btn, "field 'signupBtn'", Button.class);
    viewSignupBtn = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a fast
    // double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fname = null;
    target.lname = null;
    target.email = null;
    target.address = null;
    target.city = null;
    target.state = null;
    target.zip = null;
    target.phone = null;
    target.year = null;
    target.make = null;
    target.model = null;
    target.vin = null;
    target.signupBtn = null;

    viewSignupBtn.setOnClickListener(null);
    viewSignupBtn = null;
  }
}
