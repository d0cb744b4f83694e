/*
 * Fills TabLauncherActivity's tab layout, content frame and toolbar fields by view id, and clears
 * them again in unbind.
 */
package de.dralerix.android.blutspende.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import de.dralerix.android.blutspende.R;

public class TabLauncherActivity_ViewBinding implements Unbinder {
  private TabLauncherActivity target;

  public TabLauncherActivity_ViewBinding(TabLauncherActivity target) {
    // Without an explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TabLauncherActivity_ViewBinding(TabLauncherActivity target, View source) {
    this.target = target;

    // A missing view or a view of another type throws an error naming the field.
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.mFramelayot = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFramelayot'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TabLauncherActivity target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mFramelayot = null;
    target.mToolbar = null;
  }
}
