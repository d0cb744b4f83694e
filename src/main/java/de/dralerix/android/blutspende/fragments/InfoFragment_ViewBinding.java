/*
 * Sets InfoFragment's annotated fields to the views found under the given root, and clears them
 * again on unbind. ButterKnife.bind in InfoFragment finds this class by its name. Each lookup
 * throws if the ID is missing or the view has another type, and the quoted field name appears in
 * the message.
 */
package de.dralerix.android.blutspende.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.customviews.CustomFontTextView;

public class InfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as already cleared.
   */
  private InfoFragment target;

  public InfoFragment_ViewBinding(InfoFragment target, View source) {
    this.target = target;

    target.mTextViewInfoTour = Utils.findRequiredViewAsType(source, R.id.tv_infoTour, "field 'mTextViewInfoTour'", CustomFontTextView.class);
    target.mTextViewQueAns = Utils.findRequiredViewAsType(source, R.id.tv_queAns, "field 'mTextViewQueAns'", CustomFontTextView.class);
    target.mTextViewReactivate = Utils.findRequiredViewAsType(source, R.id.tv_reactivate, "field 'mTextViewReactivate'", CustomFontTextView.class);
    target.mTextViewContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'mTextViewContact'", CustomFontTextView.class);
    target.mTextViewImprint = Utils.findRequiredViewAsType(source, R.id.tv_imprint, "field 'mTextViewImprint'", CustomFontTextView.class);
    target.mTextViewDProtection = Utils.findRequiredViewAsType(source, R.id.tv_dProtection, "field 'mTextViewDProtection'", CustomFontTextView.class);
    target.mTextViewTerms = Utils.findRequiredViewAsType(source, R.id.tv_terms, "field 'mTextViewTerms'", CustomFontTextView.class);
    target.mLinearLogout = Utils.findRequiredViewAsType(source, R.id.linear_logout, "field 'mLinearLogout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InfoFragment target = this.target;
    // A second unbind throws instead of passing silently. The target reference is dropped before
    // the fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These views stay attached to the fragment's cached view. Only the fragment's field
    // references are cleared.
    target.mTextViewInfoTour = null;
    target.mTextViewQueAns = null;
    target.mTextViewReactivate = null;
    target.mTextViewContact = null;
    target.mTextViewImprint = null;
    target.mTextViewDProtection = null;
    target.mTextViewTerms = null;
    target.mLinearLogout = null;
  }
}
