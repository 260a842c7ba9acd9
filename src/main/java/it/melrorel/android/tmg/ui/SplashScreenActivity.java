/*
 * Splash screen that plays a fade-in and fade-out on its container while a background task fetches
 * notifications, then routes to the news overview or to a no-connection screen. onResume starts
 * the animation only once. When the fade-out ends, the container is hidden and a launch runnable
 * is posted to the handler. onPause removes that runnable, so leaving early does not open the next
 * screen. The connection is checked twice: before fetching, and again when choosing where to go.
 */
package it.melrorel.android.tmg.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.utility.PrefUtils;
import it.melrorel.android.tmg.utility.UIUtils;

public class SplashScreenActivity extends BaseActivity {

    private static final int ANIMATION_TIME = 500;
    private LinearLayout mContainer;
    private TextView mTmgLink;
    private Handler mHandler;
    /**
     * Set once the animation has been started, so later onResume calls do not start it again.
     */
    private boolean mAnimationStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        mContainer = findViewById(R.id.ss_container);
        mTmgLink = findViewById(R.id.ss_text_view);
        mHandler = new Handler();

        new FetchAllNews().execute(""); //FETCH NEWS DATABASE IF CONNECTION IS AVAILABLE
    }

    @Override
    protected int getSelfNavDrawerItem() {
        // This screen has no navigation drawer entry.
        return NAV_INVALID;
    }

    @Override
    protected void onResume() {
        super.onResume();
        animateSplashScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(startActivityRunnable);
    }

    @Override
    protected int getLayoutResource() {
        // The layout is set directly in onCreate instead.
        return NAV_INVALID;
    }

    private void animateSplashScreen() {
        if (mAnimationStarted)
            return;
        AnimationSet set = new AnimationSet(true);
        // Both fades run inside one set, with offsets counted from the set's start: the fade-in
        // runs from 500 to 1000 ms and the fade-out from 3000 to 3500 ms, so the launch is posted
        // about 3.5 s after resume.
        Animation textIn = UIUtils.fadeIn(null, ANIMATION_TIME);
        textIn.setStartOffset(500);
        set.addAnimation(textIn);
        Animation textOut = UIUtils.fadeOut(null, ANIMATION_TIME);
        textOut.setStartOffset(3000);
        set.addAnimation(textOut);

        textOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The container is hidden before leaving, so it stays out of view while the next
                // screen starts.
                mContainer.setVisibility(LinearLayout.INVISIBLE);
                // Posting through mHandler instead of starting the activity directly is what lets
                // onPause cancel the launch with removeCallbacks.
                mHandler.postDelayed(startActivityRunnable, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        mContainer.startAnimation(set);
        mAnimationStarted = true;
    }

    private class FetchAllNews extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The fetch runs off the main thread; the returned string is never read, because no
            // onPostExecute is overridden.
            initDataset();
            return "Executed";
        }

    }

    private void initDataset() {
        // Without a connection, nothing is fetched, and the runnable later sends the user to
        // NoConnectionActivity.
        if (!PrefUtils.hasConnection(this))
            return;
        DatabaseHelper.getAllNotifications();
    }

    private final Runnable startActivityRunnable = new Runnable() {
        @Override
        public void run() {
            Intent successIntent = new Intent(SplashScreenActivity.this, NewsOverviewActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if NewsOverviewActivity is already in the task, the
            // activities above it are closed instead of stacking a new copy.
            successIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent failureIntent = new Intent(SplashScreenActivity.this, NoConnectionActivity.class);
            Intent intent = PrefUtils.hasConnection(SplashScreenActivity.this) ?
                    successIntent
                    : failureIntent;
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short);
        }
    };
}
