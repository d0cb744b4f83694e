/*
 * Lets a donor enter search criteria (postcode, radius, a date range and, for guests, a last
 * donation date) and turns them into a search URL that the hosting tab activity opens in a web
 * view. onCreateView builds the view once, then setData either shows the guest layout or requests
 * the user's donation details, whose response drives setUIForUserType. Three date-picker listeners
 * write dd.MM.yyyy strings into the date fields, and onTouch clears a field when its close icon is
 * tapped. The map button asks the activity for a location, which arrives through
 * onGetCurrentLocation and starts the search with coordinates; the plain search button clears them
 * first.
 */
package de.dralerix.android.blutspende.fragments;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.activities.BaseActivity;
import de.dralerix.android.blutspende.activities.TabLauncherActivity;
import de.dralerix.android.blutspende.customviews.CustomFontEditText;
import de.dralerix.android.blutspende.customviews.CustomFontTextView;
import de.dralerix.android.blutspende.listeners.OnGetLocationListener;
import de.dralerix.android.blutspende.network.AppApiHelper;
import de.dralerix.android.blutspende.network.model.BloodReponse;
import de.dralerix.android.blutspende.network.model.BloodResponseAttributes;
import de.dralerix.android.blutspende.network.model.LoginResponse;
import de.dralerix.android.blutspende.network.prefs.AppPreferencesHelper;
import de.dralerix.android.blutspende.utilities.AppConstants;
import de.dralerix.android.blutspende.utilities.Utils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class SearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        OnGetLocationListener, View.OnTouchListener {
    /**
     * setData moves mCalender to the start of today by formatting the current date with sdf and
     * parsing it back.
     */
    Calendar mCalender = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    String mCurrentdate = sdf.format(new Date());
    Date mDate = null;
    @BindView(R.id.et_fromDate)
    CustomFontEditText mEditTextFromDate;
    @BindView(R.id.et_toDate)
    CustomFontEditText mEditTextToDate;
    @BindView(R.id.et_lastDate)
    CustomFontEditText mEditTextLastDate;
    @BindView(R.id.tv_note1)
    CustomFontTextView mTextViewFutureSubDate;
    @BindView(R.id.tv_lastDate)
    CustomFontTextView mTextViewLastDate;
    @BindView(R.id.tv_note2)
    CustomFontTextView mTextViewNote2;
    @BindView(R.id.tv_noteone)
    CustomFontTextView mTextViewNoteOne;
    @BindView(R.id.et_zipcode)
    CustomFontEditText mEditTextZipcode;
    @BindView(R.id.linear_search)
    LinearLayout mLinearSearch;
    @BindView(R.id.linear_map)
    LinearLayout mLinearMap;
    @BindView(R.id.spinner_area)
    Spinner mSpinnerArea;
    @BindView(R.id.search_title)
    CustomFontTextView mTitle;
    @BindView(R.id.linearlayout_search_guestdate)
    LinearLayout mLinearLayoutguestDate;
    @BindView(R.id.iv_spinnerImage)
    ImageView mImageViewSpinner;
    @BindView(R.id.textview_search_signedfuturetitle)
    CustomFontTextView mTextViewSignedFutureDateTitle;
    @BindView(R.id.textview_search_signedpasttitle)
    CustomFontTextView mTextViewSignedPastDateTitle;

    private View mView;
    private String mCurrentDate;
    /**
     * Starts as a future-date login user. setData switches it to guest when nobody is logged in,
     * and setUIForUserType overwrites it once the server response arrives, so onClick sees this
     * default until then.
     */
    private int mUserType = AppConstants.LOGIN_USER_FUTUREDATE;
    private String mLastDate = "";
    private String mFutureDate = "";
    /**
     * Radius in kilometres as digits only. It stays empty while the spinner shows its hint.
     */
    private String mRadius = "";
    /**
     * Latitude and longitude are set only from a received location, so the search URL leaves them
     * blank for a plain search.
     */
    private String mLatitude = "";
    private String mLongitude = "";

    /**
     * method to handle the date from datepicker for starting date.
     */
    private DatePickerDialog.OnDateSetListener datePickerFrom = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picker's month is zero based. Adding one and padding to two digits turns month
            // index 2 into "03", and day 5 becomes "05".
            monthOfYear = monthOfYear + 1;
            String month = monthOfYear + "";
            String day = dayOfMonth + "";
            if (monthOfYear < 10) {
                month = "0" + monthOfYear;
            }
            if (dayOfMonth < 10) {
                day = "0" + dayOfMonth;
            }

            String startDate = day + '.' + month + '.' + year;
            // The start date is accepted only if it is not after the current end date, or if the
            // end field is empty. Otherwise the field keeps its old value and an alert is shown.
            if (isLessThan(startDate, mEditTextToDate.getText().toString())) {
                mEditTextFromDate.setText(startDate);
                // The close icon at the right edge is what onTouch checks to clear the field.
                mEditTextFromDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_black, 0);
            } else {
                Utils.displayAlertWithOk(getActivity(), "", getString(R.string.invalid_date));
            }
        }
    };

    /**
     * method to handle the date from datepicker for the end date.
     */
    private DatePickerDialog.OnDateSetListener datePickerTo = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {
            monthOfYear = monthOfYear + 1;
            String month = monthOfYear + "";
            String day = dayOfMonth + "";
            if (monthOfYear < 10) {
                month = "0" + monthOfYear;
            }
            if (dayOfMonth < 10) {
                day = "0" + dayOfMonth;
            }

            String endDate = day + '.' + month + '.' + year;
            // Unlike the start picker, this one writes without comparing dates. The order is kept
            // by onClick, which sets the entered start date as this picker's minimum.
            mEditTextToDate.setText(endDate);
            mEditTextToDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_black, 0);
        }
    };

    /**
     * method to handle the date from datepicker for the last donation date.
     */
    private DatePickerDialog.OnDateSetListener datePickerLastDoantionDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {
            monthOfYear = monthOfYear + 1;
            String month = monthOfYear + "";
            String day = dayOfMonth + "";
            if (monthOfYear < 10) {
                month = "0" + monthOfYear;
            }
            if (dayOfMonth < 10) {
                day = "0" + dayOfMonth;
            }

            String endDate = day + '.' + month + '.' + year;
            // Same format as the range fields. showLastDateDialog caps this picker at today.
            mEditTextLastDate.setText(endDate);
            mEditTextLastDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_black, 0);

        }
    };

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TabLauncherActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            // The view is inflated and bound only on the first call. Later calls return the cached
            // view without rerunning setData or the listener setup.
            mView = inflater.inflate(R.layout.fragment_search, container, false);
            ButterKnife.bind(this, mView);
            /** set the location listener to the current activity */
            ((BaseActivity) requireActivity()).setLocationListener(this);
            ((TabLauncherActivity) requireActivity()).mToolbar.setVisibility(View.GONE);
            // Without a connection an alert is shown, but the view is still set up.
            if (!Utils.isNetworkConnected(requireActivity())) {
                Utils.displayAlertWithOk(requireActivity(), "", getString(R.string.network_connection_alert));
            }
            // setUpListeners runs before setRadiusSpinner, so the spinner item listener it
            // installs is replaced by the anonymous one in setRadiusSpinner, which is the one that
            // sets mRadius.
            setData();
            setUpListeners();
            setRadiusSpinner();
            ((BaseActivity) requireActivity()).setupUI(mView, requireActivity());
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * method to remove the location updates when moving from current Activity.
     */
    @Override
    public void onPause() {
        // Ends the fused location updates when the fragment leaves the foreground.
        super.onPause();
        ((BaseActivity) requireActivity()).removeFusedLocationUpdate();
    }

    /**
     * method to set the initial texts and views depending on the login state.
     */

    private void setData() {
        // Hidden first. Only setViewForGuestUser shows it, so logged-in users never see the guest
        // last-date block.
        mLinearLayoutguestDate.setVisibility(View.GONE);
        if (AppPreferencesHelper.getInstance(getActivity()).isLoggedIn()) {
            // Logged-in users get their layout asynchronously, once the server response arrives.
            getBloodDetails();
        } else {
            mUserType = AppConstants.GUEST_USER;
            setViewForGuestUser();
        }
        mTitle.setText(Html.fromHtml(getString(R.string.sf_toptext1)));
        mTextViewNote2.setText(Html.fromHtml(getString(R.string.sf_note2)));
        mTextViewLastDate.setText(Html.fromHtml(getString(R.string.sf_lastbloodguest)));
        try {
            // Parsing the formatted current date drops the time of day, leaving mCalender at
            // midnight today.
            mDate = sdf.parse(mCurrentdate);
            mCalender.setTime(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * method to set the guest donar view
     */
    private void setViewForGuestUser() {
        // setData sets GUEST_USER right before calling this, so the guard holds on that path.
        if (mUserType == AppConstants.GUEST_USER) {
            if (!Utils.isNetworkConnected(requireActivity())) {
                Utils.displayAlertWithOk(requireActivity(), "", getString(R.string.no_internet_alert));
            }
            mTextViewNoteOne.setVisibility(View.VISIBLE);
            mLinearLayoutguestDate.setVisibility(View.VISIBLE);
            mTextViewSignedFutureDateTitle.setVisibility(View.GONE);
            mTextViewFutureSubDate.setVisibility(View.GONE);
            mTextViewSignedPastDateTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Set the values for radius spinner
     **/
    private void setRadiusSpinner() {
        List<String> list = new ArrayList<>();
        // Position 0 is a hint, not a radius. onItemSelected maps it to an empty radius.
        list.add(getActivity().getString(R.string.sf_spnr_hint));
        list.add("5 Km");
        list.add("10 Km");
        list.add("15 Km");
        list.add("25 Km");
        list.add("50 Km");
        list.add("75 Km");
        final ArrayAdapter dataAdapter = new ArrayAdapter<String>(requireActivity(), R.layout.spinner_text, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_text);
        mSpinnerArea.setAdapter(dataAdapter);
        mSpinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    if (mSpinnerArea.getSelectedItemPosition() == 0) {
                        ((TextView) parentView.getChildAt(0)).setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.light_grey)));
                    }
                } catch (NullPointerException e) {
                    Timber.e(e);
                }
                if (position > 0) {
                    // Strips the unit, so "25 Km" becomes "25" for the URL.
                    mRadius = dataAdapter.getItem(position).toString().replaceAll(" Km", "");
                } else {
                    mRadius = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.RED);
            }
        });

        mImageViewSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the arrow image opens the spinner's dropdown as if the spinner itself
                // were tapped.
                mSpinnerArea.performClick();
            }
        });
    }

    /**
     * Declares the click events
     **/
    private void setUpListeners() {
        mEditTextLastDate.setOnClickListener(this);
        mEditTextFromDate.setOnClickListener(this);
        mEditTextToDate.setOnClickListener(this);
        mLinearSearch.setOnClickListener(this);
        mLinearMap.setOnClickListener(this);
        // This listener is overridden by setRadiusSpinner, which runs after this method in
        // onCreateView and installs its own.
        mSpinnerArea.setOnItemSelectedListener(this);
        // Touch listeners run before the click listener, so a tap on the close icon can clear the
        // field instead of opening a picker.
        mEditTextFromDate.setOnTouchListener(this);
        mEditTextToDate.setOnTouchListener(this);
        mEditTextLastDate.setOnTouchListener(this);
    }

    /**
     * On click Listeners
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_fromDate:
                // All three user types open the same picker, with today as its earliest date.
                if (mUserType == AppConstants.LOGIN_USER_FUTUREDATE) {
                    showCurrentDateDialog(datePickerFrom);
                } else if (mUserType == AppConstants.GUEST_USER) {
                    showCurrentDateDialog(datePickerFrom);
                } else if (mUserType == AppConstants.LOGIN_USER_PASTDATE) {
                    showCurrentDateDialog(datePickerFrom);
                }
                break;
            case R.id.et_toDate:
                // When a start date is set, the end picker cannot go before it. Otherwise it
                // cannot go before today.
                if (!"".equals(mEditTextFromDate.getText().toString())) {
                    showDateDialog(datePickerTo, mEditTextFromDate.getText().toString());
                } else {
                    showCurrentDateDialog(datePickerTo);
                }
                break;
            case R.id.et_lastDate:
                showLastDateDialog(datePickerLastDoantionDate);
                break;
            case R.id.linear_map:
                // The location request is asynchronous. The search starts from
                // onGetCurrentLocation once a location arrives.
                if (Utils.isNetworkConnected(requireActivity())) {
                    ((BaseActivity) requireActivity()).getLocation();
                } else {
                    ((BaseActivity) requireActivity()).showToast(getString(R.string.no_internet_alert));
                }
                break;
            case R.id.linear_search:
                // Clears coordinates left over from an earlier map search, so a plain search uses
                // only the typed inputs.
                mLatitude = "";
                mLongitude = "";
                openWebViewUsingInputs();
                break;
        }
    }

    /**
     * method to show a datepicker that starts at today as its min date.
     */
    private void showCurrentDateDialog(DatePickerDialog.OnDateSetListener dateSetListener) {

        Calendar now = Calendar.getInstance();
        // Opens on today and forbids earlier days, so start dates and unanchored end dates cannot
        // lie in the past.
        DatePickerDialog dpd = DatePickerDialog.newInstance(dateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setMinDate(now);
        dpd.show(requireActivity().getSupportFragmentManager(), "Datepickerdialog");
    }

    private void showDateDialog(DatePickerDialog.OnDateSetListener datePickerTo, String date) {

        Calendar now = Calendar.getInstance();
        Calendar minDate = Calendar.getInstance();
        try {
            // The start field holds dd.MM.yyyy text. If it cannot be parsed, minDate stays at
            // today.
            minDate.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The picker still opens on today, not on the minimum date.
        DatePickerDialog dpd = DatePickerDialog.newInstance(datePickerTo, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setMinDate(minDate);
        dpd.show(requireActivity().getSupportFragmentManager(), "Datepickerdialog");
    }

    private void showLastDateDialog(DatePickerDialog.OnDateSetListener dateSetListener) {

        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(dateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Only today or earlier can be picked, because this field records a past donation.
        dpd.setMaxDate(now);
        dpd.show(requireActivity().getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * method to show the WebView with valid search field.
     */
    private void openWebViewUsingInputs() {
        String lastDate = "";
        // The last donation date is sent only for guests. Logged-in users send an empty value.
        if (!AppPreferencesHelper.getInstance(requireActivity()).isLoggedIn()) {
            lastDate = mEditTextLastDate.getText().toString();
        }
        // Seven values fill the format in order: postcode, radius, last date, start, end, latitude
        // and longitude. Any that are unset are passed as empty strings.
        String url = String.format(AppConstants.WEB_URL_SEARCH, mEditTextZipcode.getText().toString(), mRadius, lastDate, mEditTextFromDate.getText().toString(), mEditTextToDate.getText().toString(), mLatitude, mLongitude);

        Timber.d("Search Button Clicked %s", url);
        ((TabLauncherActivity) requireActivity()).inflateWebView(url);
    }

    /**
     * method to get the last donation date, or an empty string if no date is known.
     */
    private String getLastDonation() {
        // Turns the placeholder no_date text into an empty string. Any other value, including
        // null, passes through unchanged.
        return mLastDate != null && mLastDate.equals(getString(R.string.no_date)) ? "" : mLastDate;
    }

    /**
     * method to set the UI for user type
     */
    private void setUIForUserType(BloodResponseAttributes data) {
        mTextViewFutureSubDate.setText(Html.fromHtml(getString(R.string.sf_note1)));
        mTextViewSignedFutureDateTitle.setVisibility(View.VISIBLE);
        mCurrentDate = Utils.getCurrentDate();
        // When the server sends no last date, mLastDate keeps its value, which is empty on first
        // load.
        if (data.getAttributes().getLastDonationDate() != null) {
            mLastDate = Utils.getConvertedDate(data.getAttributes().getLastDonationDate());
        }
        // If a next possible date is present, the user is sorted by whether it lies after today.
        // Without one, the user counts as past-date with no future date.
        if (data.getAttributes().getNextPossibleDonationDate() != null) {
            mFutureDate = Utils.getConvertedDate(data.getAttributes().getNextPossibleDonationDate());
            checkTypeOfUser(mCurrentDate, mFutureDate);
        } else {
            mUserType = AppConstants.LOGIN_USER_PASTDATE;
            mFutureDate = "";
        }
        if (mUserType == AppConstants.LOGIN_USER_FUTUREDATE) {
            mTextViewNoteOne.setVisibility(View.GONE);
            mLinearLayoutguestDate.setVisibility(View.GONE);
            mTextViewSignedPastDateTitle.setVisibility(View.GONE);
            // Future-date users get the start field prefilled with the next possible donation
            // date, which they can clear with the icon.
            mEditTextFromDate.setText(mFutureDate);
            mEditTextFromDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_black, 0);
            mTextViewSignedFutureDateTitle.setVisibility(View.VISIBLE);
            // The last-donation line is shown only when a date is known.
            if (!"".equals(mLastDate)) {
                setTextViewHTML(mTextViewSignedFutureDateTitle, String.format(getString(R.string.sf_lastBlood), mLastDate));
            } else {
                mTextViewSignedFutureDateTitle.setVisibility(View.GONE);
            }
            mTextViewFutureSubDate.setVisibility(View.VISIBLE);
            setTextViewHTML(mTextViewFutureSubDate, String.format(getString(R.string.sf_last_future_Blood), mFutureDate));
        } else if (mUserType == AppConstants.LOGIN_USER_PASTDATE) {
            mLinearLayoutguestDate.setVisibility(View.GONE);
            mTextViewNoteOne.setVisibility(View.GONE);
            mTextViewFutureSubDate.setVisibility(View.GONE);
            mTextViewSignedPastDateTitle.setVisibility(View.VISIBLE);
            mTextViewSignedFutureDateTitle.setVisibility(View.VISIBLE);
            if (!"".equals(mLastDate)) {
                setTextViewHTML(mTextViewSignedFutureDateTitle, String.format(getString(R.string.sf_lastBlood), mLastDate));
            } else {
                mTextViewSignedFutureDateTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * method to check the type of user in terms of time.
     */
    private void checkTypeOfUser(String mCurrentdate, String mStartDate) {
        // Only a strictly later date counts, so a next possible date equal to today makes the user
        // past-date.
        if (Utils.getTimeStamp(mCurrentdate) < Utils.getTimeStamp(mStartDate)) {
            mUserType = AppConstants.LOGIN_USER_FUTUREDATE;
        } else {
            mUserType = AppConstants.LOGIN_USER_PASTDATE;
        }
    }

    /**
     * method to compare the date
     */
    private boolean isLessThan(String startDate, String endDate) {
        // Equal dates pass. An empty end date also passes, so a start date can be set before any
        // end date is chosen.
        return Utils.getTimeStamp(startDate, "dd.MM.yyyy") <= Utils.getTimeStamp(endDate, "dd.MM.yyyy") || endDate.equals("");
    }

    /**
     * method to set the text view
     */

    @SuppressWarnings("deprecation")
    protected void setTextViewHTML(TextView text, String html) {
        // Html.fromHtml turns the formatted string's markup into spans, and LinkMovementMethod
        // makes any links in it tappable.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Api to get the Bloood details of the logged in user from the server
     */
    public void getBloodDetails() {
        try {
            LoginResponse response = AppPreferencesHelper.getInstance(getActivity()).getTokenDetails();
            // The request runs on the io scheduler, and its result is handled on the main thread,
            // where views may be touched.
            AppApiHelper.getInstance().getBloodDonationDetailsApi(response.getData().getId(), response.getData().getAttributes().getAccessToken(), Utils.getDeviceId(getActivity())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<BloodReponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(BloodReponse bloodDetails) {
                    Timber.d("%s", bloodDetails);
                    // The response can arrive after the fragment is detached, in which case the
                    // view update is skipped.
                    if (isAdded() && getActivity() != null) {
                        setUIForUserType(bloodDetails.getData());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged, leaving the layout as setData left it.
                    Timber.d(e);
                }
            });
        } catch (Exception e) {
            // Any exception while reading the stored token or building the request is only
            // printed, and the layout stays as setData left it.
            e.printStackTrace();
        }
    }

    /**
     * Left empty because setRadiusSpinner replaces this listener on the spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Receives the current location and opens the search with its coordinates.
     */
    @Override
    public void onGetCurrentLocation(Location location) {
        ((BaseActivity) requireActivity()).hideDialog();
        // A null location is ignored, and no search starts.
        if (location != null) {
            mLatitude = String.valueOf(location.getLatitude());
            mLongitude = String.valueOf(location.getLongitude());
            Log.v("", "Latitude: " + mLatitude);
            Log.v("", "Longitude: " + mLongitude);
            ((BaseActivity) requireActivity()).removeFusedLocationUpdate();
            openWebViewUsingInputs();
        }
    }

    /**
     * Requests the location once GPS is enabled.
     */
    @Override
    public void onGetGpsStatus(boolean isGPSEnabled) {
        // A new location request is made only when GPS is enabled.
        if (isGPSEnabled) {
            ((BaseActivity) requireActivity()).getLocation();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        CustomFontEditText editText = null;
        // Only the three date fields get this listener. Any other view leaves editText null, and
        // the touch is not consumed.
        switch (view.getId()) {
            case R.id.et_fromDate:
                editText = mEditTextFromDate;
                break;
            case R.id.et_toDate:
                editText = mEditTextToDate;
                break;
            case R.id.et_lastDate:
                editText = mEditTextLastDate;
                break;
        }
        // clears the field when the close icon on the right is tapped
        if (editText != null) {
            // Index 2 is the right-hand drawable. It is null once the field has been cleared, so
            // the check runs only while the close icon shows.
            if (editText.getCompoundDrawables()[2] != null)
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The tap must land within the icon's width from the right edge. For a width
                    // of 400 and an icon of 48, x must be 352 or more.
                    if (event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[2].getBounds().width())) {
                        editText.setText("");
                        // Removing focusability and all drawables leaves the field empty and
                        // without an icon until a picker sets a date again.
                        editText.setFocusable(false);
                        editText.setCompoundDrawables(null, null, null, null);
                        // Returning true consumes the touch, so the click listener does not open a
                        // picker for this tap.
                        return true;
                    }
                }
        }
        // Other touches fall through to normal click handling, which opens the matching picker.
        return false;
    }
}
