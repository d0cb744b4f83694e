/*
 * Sets LoginFragment's input, toggle and link fields and its login row, and wires a click on that
 * row to login(). The row view is also kept in its own field so unbind can detach the listener set
 * here. unbind then sets every bound field and the target to null.
 */
package de.dralerix.android.blutspende.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.customviews.CustomFontEditText;
import de.dralerix.android.blutspende.customviews.CustomFontTextView;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept only so unbind can remove the click listener from this same view.
   */
  private View linearLoginView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.mToggleButtonRememberMe = Utils.findRequiredViewAsType(source, R.id.tb_rememberme, "field 'mToggleButtonRememberMe'", ToggleButton.class);
    target.mTextViewForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forgetPassword, "field 'mTextViewForgetPassword'", CustomFontTextView.class);
    target.mEditTextEmail = Utils.findRequiredViewAsType(source, R.id.et_donerId, "field 'mEditTextEmail'", CustomFontEditText.class);
    target.mEditTextPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEditTextPassword'", CustomFontEditText.class);
    // The row is found first as a plain View, so one lookup serves both the field cast and the
    // listener. The message names both the field and the method.
    view = Utils.findRequiredView(source, R.id.linear_login, "field 'mLinearLogin' and method 'login'");
    target.mLinearLogin = Utils.castView(view, R.id.linear_login, "field 'mLinearLogin'", LinearLayout.class);
    linearLoginView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap calls login() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws. The target is dropped first, so later calls fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToggleButtonRememberMe = null;
    target.mTextViewForgetPassword = null;
    target.mEditTextEmail = null;
    target.mEditTextPassword = null;
    target.mLinearLogin = null;

    // Clearing the listener stops the row from keeping a reference to the fragment through the
    // target captured in the listener.
    linearLoginView.setOnClickListener(null);
    linearLoginView = null;
  }
}
