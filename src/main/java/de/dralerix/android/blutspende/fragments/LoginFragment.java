/*
 * A login screen that validates an email and password, can remember them, and logs in through
 * AppApiHelper. A click on the login row first saves or clears the stored credentials, then checks
 * the input, builds a JSON body and subscribes to the login call on an io thread, with results
 * delivered on the main thread. Success stores the token details, marks the user logged in and
 * restarts TabLauncherActivity in a fresh task. Failure shows an alert. The remember-me toggle
 * drives both the stored credentials and the keep-signed-in flag.
 */
package de.dralerix.android.blutspende.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.activities.BaseActivity;
import de.dralerix.android.blutspende.activities.TabLauncherActivity;
import de.dralerix.android.blutspende.customviews.CustomFontEditText;
import de.dralerix.android.blutspende.customviews.CustomFontTextView;
import de.dralerix.android.blutspende.network.AppApiHelper;
import de.dralerix.android.blutspende.network.model.LoginAttributes;
import de.dralerix.android.blutspende.network.model.LoginDetails;
import de.dralerix.android.blutspende.network.model.LoginRequest;
import de.dralerix.android.blutspende.network.model.LoginResponse;
import de.dralerix.android.blutspende.network.prefs.AppPreferencesHelper;
import de.dralerix.android.blutspende.utilities.AppConstants;
import de.dralerix.android.blutspende.utilities.Utils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LoginFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.et_donerId)
    CustomFontEditText mEditTextEmail;
    @BindView(R.id.et_password)
    CustomFontEditText mEditTextPassword;
    @BindView(R.id.tv_forgetPassword)
    CustomFontTextView mTextViewForgetPassword;
    @BindView(R.id.linear_login)
    LinearLayout mLinearLogin;
    @BindView(R.id.tb_rememberme)
    ToggleButton mToggleButtonRememberMe;

    /**
     * Set in onCreateView and read by setRememberMe to prefill the fields.
     */
    AppPreferencesHelper mAppPreferencesHelper;
    private Unbinder mUnbinder;
    /**
     * Null until a login starts. Set in onSubscribe.
     */
    private Disposable mDisposable;

    /**
     * The host must be a TabLauncherActivity. Its action bar is hidden before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TabLauncherActivity) requireActivity()).getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // The unbinder is kept so onDestroyView can clear the bound fields. Those fields are null
        // between onDestroyView and the next onCreateView.
        mUnbinder = ButterKnife.bind(this, view);

        mAppPreferencesHelper = AppPreferencesHelper.getInstance(getActivity());
        mToggleButtonRememberMe.setOnClickListener(this);
        mTextViewForgetPassword.setOnClickListener(this);

        //handle touch event
        new BaseActivity().setupUI(view, requireActivity());

        // setRememberMe runs before the check listener is attached, so its setChecked call does
        // not trigger that listener and rewrite the keep-signed-in flag.
        setRememberMe();
        setToggleKeepSignedInCheckChange();
        return view;
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // a login still running must not answer to a fragment that has left its activity
        if (mDisposable != null) mDisposable.dispose();
        super.onDestroy();
    }

    private void setToggleKeepSignedInCheckChange() {
        mToggleButtonRememberMe.setOnCheckedChangeListener
                (new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Every toggle change after setup writes the keep-signed-in flag at once,
                        // before any login happens.
                        AppPreferencesHelper.getInstance(getContext()).setIsKeepSignedIn(isChecked);
                    }
                });
    }

    private void setRememberMe() {
        String email = mAppPreferencesHelper.getEmail();
        // An empty stored email means nothing was remembered. Otherwise both fields are filled and
        // the toggle is checked.
        if (!"".equals(email)) {
            mToggleButtonRememberMe.setChecked(true);
            mEditTextEmail.setText(email);
            mEditTextPassword.setText(mAppPreferencesHelper.getPassword());
        } else {
            mToggleButtonRememberMe.setChecked(false);
        }
    }

    /**
     * A checked toggle stores trimmed values and sets keep-signed-in. An unchecked toggle clears
     * the stored credentials and turns keep-signed-in off.
     */
    private void saveUserCredentials() {
        if (mToggleButtonRememberMe.isChecked()) {
            AppPreferencesHelper.getInstance(getContext()).setEmail(mEditTextEmail.getText().toString().trim());
            AppPreferencesHelper.getInstance(getContext()).setPassword(mEditTextPassword.getText().toString().trim());
            AppPreferencesHelper.getInstance(getContext()).setIsKeepSignedIn(true);
        } else {
            AppPreferencesHelper.getInstance(getContext()).clearUserCredential();
            AppPreferencesHelper.getInstance(getContext()).setIsKeepSignedIn(false);
        }
    }

    @OnClick(R.id.linear_login)
    public void login() {
        // Runs before validation, so the remember-me state is saved even when the input is
        // rejected below.
        saveUserCredentials();
        String email = mEditTextEmail.getText().toString();
        String password = mEditTextPassword.getText().toString();

        // Checks run in order: email format first, then an empty password. The request is sent
        // only when both pass. The password is not trimmed, so a single space passes the empty
        // check.
        if (!Utils.isValidEmail(email)) {
            ((BaseActivity) requireActivity()).showToast(getString(R.string.email_validation));
        } else if (password.equals("")) {
            ((BaseActivity) requireActivity()).showToast(getString(R.string.enter_password));
        } else {
            doLogin(getLoginData(email, password));
        }
    }


    @Override
    public void onClick(View view) {
        // Only the forgot-password link is handled here. The toggle is also registered with this
        // listener but has no case, because the check-change listener does its work.
        switch (view.getId()) {
            case R.id.tv_forgetPassword:
                ((TabLauncherActivity) requireActivity()).inflateWebView(AppConstants.FORGOT_PASSWORD);
                break;
        }
    }

    JSONObject getLoginData(String email, String password) {
        LoginAttributes loginAttributes;
        LoginDetails loginDetails;
        LoginRequest loginRequest;

        loginDetails = new LoginDetails(email, password);
        loginAttributes = new LoginAttributes(loginDetails);
        loginRequest = new LoginRequest(loginAttributes);
        JSONObject loginObject = null;
        try {
            loginObject = new JSONObject();
            JSONObject loginObjectData = new JSONObject();
            JSONObject loginObjectAttributes = new JSONObject();
            loginObjectAttributes.put("email", email);
            loginObjectAttributes.put("password", password);
            loginObjectData.put("attributes", loginObjectAttributes);
            loginObject.put("data", loginObjectData);
            return loginObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Shows the loading dialog, then sends the JSON body with the device ID from
     * Utils.getDeviceId. The Single runs on Schedulers.io and calls back on the main thread, so
     * the UI calls inside the callbacks happen on the UI thread. An exception thrown while setting
     * up the call is caught and logged with Timber.
     */
    public void doLogin(JSONObject loginData) {

        try {
            ((BaseActivity) requireActivity()).showLoading();
            AppApiHelper.getInstance().doLoginApi(loginData, Utils.getDeviceId(requireActivity()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<LoginResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Called before the request runs, so mDisposable is set before any
                            // result can arrive.
                            mDisposable = d;
                        }

                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            ((BaseActivity) requireActivity()).hideDialog();
                            // The token details are stored before the logged-in flag.
                            // AsyncTaskUrlHttpError reads both when it adds donor headers.
                            AppPreferencesHelper.getInstance(requireActivity()).setTokenDetails(loginResponse);
                            AppPreferencesHelper.getInstance(requireActivity()).setIsLoggedIn(true);
                            Intent intent = new Intent(requireActivity(), TabLauncherActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the current task before
                            // TabLauncherActivity starts, so Back cannot return to the login
                            // screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            requireActivity().finish();

                        }

                        @Override
                        public void onError(Throwable e) {
                            ((BaseActivity) requireActivity()).hideDialog();
                            // The message comes from Utils.getErrorString for the throwable. The
                            // user stays on the login screen and can try again.
                            Utils.displayAlertWithOk(requireActivity(), getString(R.string.login_failed),
                                    Utils.getErrorString(e, getActivity()));
                        }
                    });
        } catch (Exception e) {
            Timber.d(e);
        }
    }
}
