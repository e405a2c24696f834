package com.pelralix.joynews.yumeads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen activity that shows a YuMe ad in fLayout. It finishes when no ad is available, when
 * display fails, or when it is paused.
 */
public class AdView extends Activity {
    String TAG = "myTest";
    YuMeInterface yumeInterface;
    private RelativeLayout rLayout = null;
    FrameLayout fLayout = null;
    private boolean bBackkeyPressed = false;

    /**
     * The App's view has been displayed on screen.
     * First check & see whether an ad is even available.
     * - if it is, then call Display_Ad, and show the Ad to the user.
     * - else terminate this View, and return to the App.
     */

    DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Runs on the UI thread after the delay timer. If the availability check throws, display is
     * still attempted; if display throws, the activity finishes.
     */
    private Runnable displayAdOnUIThread = new Runnable() {
        @Override
        public void run() {
            // see whether an ad is available first.
            try {
                if (!yumeInterface.sdkIsAdAvailable()) {
                    AdView.this.finish();
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exeption: Ad NOT Available.");
                e.printStackTrace();
            }

            try {
                // Bar height and layout size are taken just before display, so they match the
                // current window.
                calculateStatusBarAndTitleBarHeight();
                resizeAdLayout();
                if (!yumeInterface.displayAd(fLayout)) {
                    AdView.this.finish();
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception Displaying Ad.");
                e.printStackTrace();
                AdView.this.finish();
            }
        }
    };
    private Timer delayTimer;
    /**
     * Static, so the last computed value is shared by all AdView instances. It is 0 until
     * calculateStatusBarAndTitleBarHeight runs.
     */
    static int STATUS_BAR_AND_TITLE_BAR_HEIGHT = 0;


    /**
     * Called when the App is first started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to take effect.
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        yumeInterface = YuMeInterface.getYuMeInterface();

        rLayout = new RelativeLayout(this);
        if (rLayout != null) {
            ViewGroup.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (rLayoutParams != null) {
                rLayout.setLayoutParams(rLayoutParams);
            }
        }

        fLayout = new FrameLayout(this);
        if (fLayout != null) {
            ViewGroup.LayoutParams fLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (fLayoutParams != null) {
                fLayout.setLayoutParams(fLayoutParams);
            }
        }
        // requestWindowFeature must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);

        // Set the main layout
        setContentView(rLayout);


        // fLayout is removed before it is added, so it never gets added while it already has this
        // parent.
        createDisplayView();            // Initialize the Ad Display view.

        yumeInterface.setAdView(this);
        // The ad is shown about 50 ms later from the timer, not during onCreate.
        startDelayTimer();              // Initialize Delay Timer & start the delay
    }

    /**
     * Called whenever a configuration change occurs
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Call the Orientation change at the handleOrientationChange Callback
        handleOrientationChange(newConfig.orientation);
    }

    /**
     * Called when the view has detected a back key has been pressed.
     */
    @Override
    public void onBackPressed() {
        // Set before finish() so the onPause that follows skips stopAd and its own finish.
        bBackkeyPressed = true; // sets state to prevent the view from calling stop on pause.
        yumeInterface.backKeyPressed();
        finish();    // finish this View.
    }

    /**
     * Called whenever the App is sent to the background (putOnHold or keyLock)
     */
    protected void onPause() {
        super.onPause();
        // If the back key is pressed, Finish is being called and as such, we do not want to killAdView by calling stop.
        if (!bBackkeyPressed) {
            yumeInterface.stopAd();
            finish();
        }
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Context getActivityContext() {
        return this;
    }

    private void createDisplayView() {
        removeViewsFromLayout();
        addViewsToLayout();
    }

    private void addViewsToLayout() {
        if (rLayout != null) {
            rLayout.addView(fLayout);
        }
    }

    /**
     * Remove All Views From The Layout.
     */
    private void removeViewsFromLayout() {
        if (rLayout != null) {
            rLayout.removeView(fLayout);
        }
    }

    /**
     * The three known orientations all resize the same way; other values are only logged.
     */
    private void handleOrientationChange(int newOrientation) {
        switch (newOrientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                Log.d(TAG, "New Orientation: UNDEFINED");
                resizeAdLayout();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Log.d(TAG, "New Orientation: LANDSCAPE");
                resizeAdLayout();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Log.d(TAG, "New Orientation: PORTRAIT");
                resizeAdLayout();
                break;
            default:
                Log.d(TAG, "New Orientation: " + newOrientation);
                break;
        }
    }

    public int getStatusBarAndTitleBarHeight() {
        return STATUS_BAR_AND_TITLE_BAR_HEIGHT;
    }

    /**
     * Example: visible frame top 24 and content top 80 give a title bar of 56 and a total of 80.
     * If the frame bottom is 1800 on a 1920 display, the status bar is logged as 120 and only 56
     * is stored.
     */
    public void calculateStatusBarAndTitleBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int contentViewTop =
                window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = 0;
        if (contentViewTop > 0) {
            titleBarHeight = contentViewTop - statusBarHeight;
        }
        // Content at the very top means neither bar takes space.
        if (contentViewTop == 0) {
            statusBarHeight = 0;
        }

        WindowManager w = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        Display d = w.getDefaultDisplay();

        Point p = new Point();
        d.getSize(p);
        int height = p.y;

        // When the visible frame ends above the display bottom, the gap counts as the status bar
        // and only the title bar height is stored.
        if (rectangle.bottom < height) {
            statusBarHeight = height - rectangle.bottom;
            STATUS_BAR_AND_TITLE_BAR_HEIGHT = titleBarHeight;
        } else{
            STATUS_BAR_AND_TITLE_BAR_HEIGHT = statusBarHeight + titleBarHeight;
        }


        Log.i(TAG, "Status Bar Height: " + statusBarHeight + ", Title Bar Height: " + titleBarHeight);
        Log.i(TAG, "Status Bar & Title Bar Height: " + STATUS_BAR_AND_TITLE_BAR_HEIGHT);
    }

    /**----------------------------------------------------------------------------------------
     * Private Methods - AdView's Timer Functionality to give some time for the App to finish
     * exiting the screen before displaying the Ad
     * ----------------------------------------------------------------------------------------*/

    private void startDelayTimer() {
        // The null check stops repeated calls from scheduling a second display.
        if (delayTimer == null) {
			// Delay in milliseconds before the ad is shown.
			int timeVal = 50;

            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {
                public void run() {
                    // Runs on the Timer's background thread, so onDelayTimerExpired posts the
                    // display to the UI thread.
                    onDelayTimerExpired();
                }
            }, timeVal);
        }
    }

    void stopDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    void onDelayTimerExpired() {
        // Cancelling releases the Timer thread, which would otherwise outlive its single task;
        // clearing it lets startDelayTimer schedule again.
        stopDelayTimer();
        runOnUiThread(displayAdOnUIThread);
    }



    /**
     * Sizes fLayout to the full display metrics without subtracting the computed bar height. Runs
     * before display and on each orientation change.
     */
    void resizeAdLayout() {
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        if (rLayout != null) {
            rLayout.setPadding(0, 0, 0, 0);
        }
        if (fLayout != null) {
            ViewGroup.LayoutParams fLayoutParams = fLayout.getLayoutParams();
            if (fLayoutParams == null) {
                fLayoutParams = new FrameLayout.LayoutParams(displayWidth, displayHeight);

            } else {
                fLayoutParams.width = displayWidth;
                fLayoutParams.height = displayHeight;
            }
            fLayout.setLayoutParams(fLayoutParams);

            Log.d(TAG, "Resizing FLayout: Width: " + fLayout.getLayoutParams().width + ", Height: " + fLayout.getLayoutParams().height);
        }
    }
}
