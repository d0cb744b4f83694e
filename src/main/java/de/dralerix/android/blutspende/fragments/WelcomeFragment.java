/*
 * Shows a three-page image carousel with a title, body text and a row of indicator dots, plus
 * login and registration links. onCreateView binds the views, builds the adapter over mResources,
 * creates one dot per page and then fills in the texts for page 0. Every later page change,
 * whether from a swipe, a dot tap or the timer, arrives in onPageSelected, which updates the texts
 * and highlights the matching dot. onResume starts a Timer that advances the pager every 5000 ms
 * through a main-thread Handler, and each teardown callback cancels it.
 */
package de.dralerix.android.blutspende.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.dralerix.android.blutspende.R;
import de.dralerix.android.blutspende.activities.BaseActivity;
import de.dralerix.android.blutspende.activities.TabLauncherActivity;
import de.dralerix.android.blutspende.adapters.CustomPagerAdapter;
import de.dralerix.android.blutspende.customviews.CustomFontTextView;
import de.dralerix.android.blutspende.utilities.AppConstants;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class WelcomeFragment extends Fragment implements ViewPager.OnPageChangeListener{

    @BindView(R.id.view_pager_welcome) ViewPager mViewPager;
    @BindView(R.id.viewPagerCountDots) LinearLayout mLLPager_indicator;
    @BindView(R.id.text_view_login) CustomFontTextView mTvLogin;
    @BindView(R.id.text_view_Registration) CustomFontTextView mTvRegistration;
    @BindView(R.id.tv_title) CustomFontTextView mTvTitle;
    @BindView(R.id.tv_body) CustomFontTextView mTvBody;

    /**
     * One pager page per drawable; the adapter count that sizes the dots comes from these three
     * entries, and the position branches and the timer's wrap at 3 assume this length.
     */
    int [ ] mResources = {R.drawable.img1,R.drawable.img2,R.drawable.img3};
    private CustomPagerAdapter mAdapter;
    private int dotsCount;
    /**
     * Filled by setPageViewIndicator with one dot per page, indexed by page position; dotsCount
     * holds its length.
     */
    private ImageView[] dots;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires the host to be a TabLauncherActivity, otherwise a ClassCastException
        // is thrown here.
        super.onCreate(savedInstanceState);
        ((TabLauncherActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // Fills the @BindView fields through WelcomeFragment_ViewBinding, so it must run before
        // any of those views is used.
        ButterKnife.bind(this,view);
        mAdapter = new CustomPagerAdapter(view.getContext(),mResources);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Routes page changes to onPageSelected below.
        mViewPager.setOnPageChangeListener(this);
        // Must run before initViewPager, which reads dots and dotsCount.
        setPageViewIndicator();
        // The pager reports no selection for its first page, so its texts are set here.
        initViewPager(0);
        onClicklisteners();
        return view;
    }

    private void onClicklisteners(){

       // Both link handlers cast the host activity, so they depend on it being the BaseActivity or
       // TabLauncherActivity named in each cast.
       mTvLogin.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               ((BaseActivity) getActivity()).replaceFragment(new LoginFragment(),false);
           }
       });
        mTvRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TabLauncherActivity) getActivity()).inflateWebView(AppConstants.REGISTRATION);
            }
        });
    }
    /**
     * Builds one unselected dot per adapter page with 14 px side margins (setMargins takes pixels,
     * not dp). A tap jumps the pager to that dot's page, and dot 0 ends up selected. The adapter
     * must have at least one page, since dots[0] is accessed at the end.
     */
    private void setPageViewIndicator() {
     Timber.d("###setPageViewIndicator: called");
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getContext());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(14, 0, 14, 0);
            // Copied into a final local so each anonymous listener captures its own index instead
            // of the loop variable.
            final int presentPosition = i;
            dots[presentPosition].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mViewPager.setCurrentItem(presentPosition);
                    // Returning true consumes every touch event on the dot.
                    return true;
                }
            });
            mLLPager_indicator.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

    }

    @Override
    public void onPageSelected(int position) {
        FragmentActivity fragmentActivity = getActivity();
        // getResources() throws on a fragment that is not attached, so a page change arriving
        // after detachment is ignored.
        if (!isAdded() || fragmentActivity == null) {
            return;
        }
        // Positions 0 and 1 have their own texts; every other position, in practice 2, falls
        // through to the third text.
        if (position == 0) {
            mTvTitle.setText(R.string.frst_imgtitle);
            mTvBody.setText(R.string.first_imgbody);
        } else if (position == 1) {
            mTvTitle.setText(R.string.scndimg_title2);
            mTvBody.setText(R.string.scndimg_body);
        } else {
            mTvTitle.setText(R.string.thrdimg_title2);
            mTvBody.setText(R.string.thrdimg_body);
        }
        Timber.d("###onPageSelected, pos " + String.valueOf(position));
        // Resets every dot, then highlights the current one, so position must be below dotsCount.
        for (int i = 0; i< dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        ((TabLauncherActivity) getActivity()).getSupportActionBar().hide();
        // The Handler is created here on the main thread, so the Runnable posted to it from the
        // Timer's background thread changes the ViewPager on the UI thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps after the last of the three pages, so the timer shows 0, 1, 2, 0, ...
                if (currentPage == 3) {
                    currentPage = 0;

                }
                // The post-increment shows currentPage, then moves it on. For example, currentPage
                // 2 shows page 2 and leaves 3, which the next tick resets to 0.
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };
        // stop the timer of an earlier resume before starting a new one
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(); // This will create a new Thread
        // First delay 0, then a period of 5000 ms, so the first tick fires immediately on each
        // resume.
        timer.schedule(new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 0, 5000);
    }

    /**
     * The next page the timer will show. Only the timer's Runnable changes it, so swipes and dot
     * taps do not move it, and it keeps its value across pause and resume.
     */
    private int currentPage = 0;
    Timer timer;

    @Override
    public void onPause() {
        // onResume starts a new timer
        if (timer != null) timer.cancel();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Timer.cancel() has no effect on a timer that is already cancelled, so all teardown
        // callbacks can call it. The timer is null if the fragment was never resumed.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDetach(){
        if (timer != null) timer.cancel();
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (timer != null) timer.cancel();
        super.onDestroyView();
    }

    /**
     * Same update as onPageSelected but without the attachment check. It is called from
     * onCreateView, where the fragment is attached and the dots already exist.
     */
    public void initViewPager(int position)
    {
        if (position == 0) {
            mTvTitle.setText(R.string.frst_imgtitle);
            mTvBody.setText(R.string.first_imgbody);
        } else if (position == 1) {
            mTvTitle.setText(R.string.scndimg_title2);
            mTvBody.setText(R.string.scndimg_body);
        } else {
            mTvTitle.setText(R.string.thrdimg_title2);
            mTvBody.setText(R.string.thrdimg_body);
        }
        Timber.d("###onPageSelected, pos " + String.valueOf(position));
        for (int i = 0; i< dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }
}
