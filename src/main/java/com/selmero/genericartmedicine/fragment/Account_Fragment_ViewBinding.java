/*
 * Binds Account_Fragment's changeProfile TextView and routes its clicks to onProfileImageClick
 * through a debouncing listener. unbind clears both the field and the listener.
 */
package com.selmero.genericartmedicine.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmero.genericartmedicine.R;

public class Account_Fragment_ViewBinding implements Unbinder {
  private Account_Fragment target;

  private View changeProfileView;

  public Account_Fragment_ViewBinding(final Account_Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the message names the field
    // and method that need it.
    view = Utils.findRequiredView(source, R.id.changeProfile, "field 'changeProfile' and method 'onProfileImageClick'");
    target.changeProfile = Utils.castView(view, R.id.changeProfile, "field 'changeProfile'", TextView.class);
    changeProfileView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClick();
      }
    });
  }

  @Override
  public void unbind() {
    Account_Fragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeProfile = null;

    // Removing the listener stops the view from keeping a reference to the fragment after
    // unbinding.
    changeProfileView.setOnClickListener(null);
    changeProfileView = null;
  }
}
