/*
 * ButterKnife view binding that looks up the six views in the inflated welcome layout by id and
 * stores them in WelcomeFragment's fields; unbind nulls them again.
 */
package de.dralerix.android.blutspende.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.customviews.CustomFontTextView;

public class WelcomeFragment_ViewBinding implements Unbinder {
  private WelcomeFragment target;

  public WelcomeFragment_ViewBinding(WelcomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and uses the
    // quoted field description in its error message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_welcome, "field 'mViewPager'", ViewPager.class);
    target.mLLPager_indicator = Utils.findRequiredViewAsType(source, R.id.viewPagerCountDots, "field 'mLLPager_indicator'", LinearLayout.class);
    target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.text_view_login, "field 'mTvLogin'", CustomFontTextView.class);
    target.mTvRegistration = Utils.findRequiredViewAsType(source, R.id.text_view_Registration, "field 'mTvRegistration'", CustomFontTextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", CustomFontTextView.class);
    target.mTvBody = Utils.findRequiredViewAsType(source, R.id.tv_body, "field 'mTvBody'", CustomFontTextView.class);
  }

  @Override
  public void unbind() {
    WelcomeFragment target = this.target;
    // Unbinding is allowed only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mLLPager_indicator = null;
    target.mTvLogin = null;
    target.mTvRegistration = null;
    target.mTvTitle = null;
    target.mTvBody = null;
  }
}
