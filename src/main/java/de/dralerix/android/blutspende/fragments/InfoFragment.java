/*
 * Shows an info screen of links plus a logout row. A click on a link maps its view ID to an
 * AppConstants URL and asks the hosting TabLauncherActivity to show it in a web view. The logout
 * row calls signOut on the BaseActivity. The host must be a TabLauncherActivity, since onCreate
 * casts to it to hide the action bar.
 */
package de.dralerix.android.blutspende.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.activities.BaseActivity;
import de.dralerix.android.blutspende.activities.TabLauncherActivity;
import de.dralerix.android.blutspende.customviews.CustomFontTextView;
import de.dralerix.android.blutspende.network.prefs.AppPreferencesHelper;
import de.dralerix.android.blutspende.utilities.AppConstants;

public class InfoFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.tv_infoTour)
    CustomFontTextView mTextViewInfoTour;
    @BindView(R.id.tv_queAns)
    CustomFontTextView mTextViewQueAns;
    @BindView(R.id.tv_reactivate)
    CustomFontTextView mTextViewReactivate;
    @BindView(R.id.tv_contact)
    CustomFontTextView mTextViewContact;
    @BindView(R.id.tv_imprint)
    CustomFontTextView mTextViewImprint;
    @BindView(R.id.tv_dProtection)
    CustomFontTextView mTextViewDProtection;
    @BindView(R.id.tv_terms)
    CustomFontTextView mTextViewTerms;
    @BindView(R.id.linear_logout)
    LinearLayout mLinearLogout;

    /**
     * Holds the inflated layout across onCreateView calls, so inflating, binding and listener
     * setup run only once per fragment instance.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Later calls return the same view. The logout visibility is therefore not recomputed
        // until a new fragment instance is created.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_info, container, false);
            ButterKnife.bind(this, view);

            mTextViewInfoTour.setOnClickListener(this);
            mTextViewQueAns.setOnClickListener(this);
            mTextViewReactivate.setOnClickListener(this);
            mTextViewContact.setOnClickListener(this);
            mTextViewImprint.setOnClickListener(this);
            mTextViewDProtection.setOnClickListener(this);
            mTextViewTerms.setOnClickListener(this);
            mLinearLogout.setOnClickListener(this);

            setVisibilityOfLogout();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TabLauncherActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onClick(View view) {
        // Every listener registered above lands here. An ID that is not listed does nothing.
        switch (view.getId()) {
            case R.id.tv_infoTour:
                openInBrowser(AppConstants.INFO_TOUR);
                break;
            case R.id.tv_queAns:
                openInBrowser(AppConstants.QUES_ANSWER);
                break;
            case R.id.tv_reactivate:
                openInBrowser(AppConstants.REACTIVATE);
                break;
            case R.id.tv_contact:
                openInBrowser(AppConstants.CONTACT);
                break;
            case R.id.tv_imprint:
                openInBrowser(AppConstants.IMPRESSUM);
                break;
            case R.id.tv_dProtection:
                openInBrowser(AppConstants.DATA_PROTECTION);
                break;
            case R.id.tv_terms:
                openInBrowser(AppConstants.TERMS_OF_USE);
                break;
            case R.id.linear_logout:
                ((BaseActivity) getActivity()).signOut();
                break;
        }
    }

    private void openInBrowser(String url) {
        ((TabLauncherActivity) getActivity()).inflateWebView(url);
    }

    private void setVisibilityOfLogout() {

        // A logged-in user sees the logout row. Otherwise GONE removes the row from the layout
        // instead of only hiding it.
        if (AppPreferencesHelper.getInstance(getActivity()).isLoggedIn()) {
            mLinearLogout.setVisibility(View.VISIBLE);
        } else {
            mLinearLogout.setVisibility(View.GONE);
        }
    }
}
