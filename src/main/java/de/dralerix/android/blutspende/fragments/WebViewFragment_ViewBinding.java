/*
 * Fills the WebView and ProgressBar fields of a WebViewFragment by view id when constructed, and
 * clears them on unbind. Construction throws if either id is missing from the source view or has
 * another type.
 */
package de.dralerix.android.blutspende.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dralerix.android.blutspende.R;

public class WebViewFragment_ViewBinding implements Unbinder {
    private WebViewFragment target;

    @UiThread
    public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
        this.target = target;

        target.mWebViewBloodDonor = Utils.findRequiredViewAsType(source, R.id.web_url, "field 'mWebViewBloodDonor'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WebViewFragment target = this.target;
        // A second unbind throws because target is already null; the fields are then nulled so the
        // fragment holds no view references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebViewBloodDonor = null;
        target.mProgressBar = null;
    }
}
