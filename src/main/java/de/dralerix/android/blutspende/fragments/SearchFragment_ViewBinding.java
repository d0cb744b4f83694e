/*
 * Connects a SearchFragment's view fields to the views of its inflated layout and later releases
 * them. The constructor looks up each view under the given root by resource id and stores it in
 * the matching fragment field. unbind clears those fields and the held fragment reference.
 * Construction must come before unbind, and unbind succeeds only once per instance.
 */
package de.dralerix.android.blutspende.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.customviews.CustomFontEditText;
import de.dralerix.android.blutspende.customviews.CustomFontTextView;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets this to null, which is how a later call detects
   * that the bindings are already cleared.
   */
  private SearchFragment target;

  /**
   * source is the root view searched for each id; every listed id must resolve under it to a view
   * of a compatible type, or the lookup throws and construction does not complete.
   */
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error message if this lookup fails.
    target.mLinearMap = Utils.findRequiredViewAsType(source, R.id.linear_map, "field 'mLinearMap'", LinearLayout.class);
    target.mLinearSearch = Utils.findRequiredViewAsType(source, R.id.linear_search, "field 'mLinearSearch'", LinearLayout.class);
    target.mEditTextZipcode = Utils.findRequiredViewAsType(source, R.id.et_zipcode, "field 'mEditTextZipcode'", CustomFontEditText.class);
    target.mEditTextFromDate = Utils.findRequiredViewAsType(source, R.id.et_fromDate, "field 'mEditTextFromDate'", CustomFontEditText.class);
    target.mEditTextToDate = Utils.findRequiredViewAsType(source, R.id.et_toDate, "field 'mEditTextToDate'", CustomFontEditText.class);
    target.mEditTextLastDate = Utils.findRequiredViewAsType(source, R.id.et_lastDate, "field 'mEditTextLastDate'", CustomFontEditText.class);
    target.mSpinnerArea = Utils.findRequiredViewAsType(source, R.id.spinner_area, "field 'mSpinnerArea'", Spinner.class);
    target.mTextViewNoteOne = Utils.findRequiredViewAsType(source, R.id.tv_noteone, "field 'mTextViewNoteOne'", CustomFontTextView.class);
    target.mTextViewFutureSubDate = Utils.findRequiredViewAsType(source, R.id.tv_note1, "field 'mTextViewFutureSubDate'", CustomFontTextView.class);
    target.mTextViewNote2 = Utils.findRequiredViewAsType(source, R.id.tv_note2, "field 'mTextViewNote2'", CustomFontTextView.class);
    target.mTextViewLastDate = Utils.findRequiredViewAsType(source, R.id.tv_lastDate, "field 'mTextViewLastDate'", CustomFontTextView.class);
    target.mImageViewSpinner = Utils.findRequiredViewAsType(source, R.id.iv_spinnerImage, "field 'mImageViewSpinner'", ImageView.class);
    target.mTextViewSignedFutureDateTitle = Utils.findRequiredViewAsType(source, R.id.textview_search_signedfuturetitle, "field 'mTextViewSignedFutureDateTitle'", CustomFontTextView.class);
    target.mTextViewSignedPastDateTitle = Utils.findRequiredViewAsType(source, R.id.textview_search_signedpasttitle, "field 'mTextViewSignedPastDateTitle'", CustomFontTextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'mTitle'", CustomFontTextView.class);
    target.mLinearLayoutguestDate = Utils.findRequiredViewAsType(source, R.id.linearlayout_search_guestdate, "field 'mLinearLayoutguestDate'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled first while the fragment's views are still
    // reachable for clearing.
    SearchFragment target = this.target;
    // A second call finds null here and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the fragment's references to the layout's views once the
    // binding is released.
    target.mLinearMap = null;
    target.mLinearSearch = null;
    target.mEditTextZipcode = null;
    target.mEditTextFromDate = null;
    target.mEditTextToDate = null;
    target.mEditTextLastDate = null;
    target.mSpinnerArea = null;
    target.mTextViewNoteOne = null;
    target.mTextViewFutureSubDate = null;
    target.mTextViewNote2 = null;
    target.mTextViewLastDate = null;
    target.mImageViewSpinner = null;
    target.mTextViewSignedFutureDateTitle = null;
    target.mTextViewSignedPastDateTitle = null;
    target.mTitle = null;
    target.mLinearLayoutguestDate = null;
  }
}
