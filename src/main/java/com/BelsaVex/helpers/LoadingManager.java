/*
 * Shows a full-screen loading overlay over the activity's content, with a splash image and a
 * bottom progress bar. It fades the overlay out when the ad library reports whether a start
 * interstitial is ready, or when a 7-second timer runs out. A single shared instance keeps the
 * activity, views and flags between calls. showLoading builds and attaches the overlay and starts
 * the timer; hideLoading fills the bar and may show the interstitial; animateLoadingContainer
 * fades the overlay before clearAll detaches it. isShowing and isHiding allow at most one hide per
 * show, and both are reset only in clearAll, which lets the next show start.
 */
package com.BelsaVex.helpers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.BelsaVex.R;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;

public class LoadingManager {

    /**
     * Lazily created shared instance; getInstance is the only way to obtain one because the
     * constructor is private.
     */
    private static LoadingManager mLoadingManagerInstance = null;

    private ProgressBar progressBar;
    private ViewGroup activityRootView;
    private RelativeLayout loadingContainerR;
    private ImageView loadingBackGroundPreview;
    private Activity activity;
    private String cmsStartInterstitialActionID;

    /**
     * Milliseconds of ticks counted so far, compared against loadingDuration.
     */
    private int pStatus = 0;
    /**
     * Length of the loading timer in milliseconds; it also becomes the bar's maximum once the
     * timer starts.
     */
    private int loadingDuration = 7000;
    /**
     * Timer tick interval in milliseconds, added to pStatus on each tick.
     */
    private int loadingTick = 20;

    /**
     * Scaled splash bitmap, kept so that clearAll can recycle it.
     */
    private Bitmap bmp;
    private CountDownTimer loadingTimer;

    private final String TAG = "loading_manager_tag";

    /**
     * Display size in pixels, written by getScreenSizeInInches and read when the splash image is
     * scaled.
     */
    public static float WIDTH;
    public static float HEIGHT;
    private double inches;
    /**
     * Extra multiplier that dipToPixels applies after the dip conversion; getScreenSizeInInches
     * sets it, so that call has to come first.
     */
    private float scale;
    private boolean isHiding = false;
    private boolean isShowing = false;
    private boolean isShowLoadingAfterCMSRestartEnabled = false;

    public static LoadingManager getInstance() {
        if (mLoadingManagerInstance == null)
            mLoadingManagerInstance = new LoadingManager();

        return mLoadingManagerInstance;
    }

    private LoadingManager() {
        isHiding = false;
        isShowing = false;
        isShowLoadingAfterCMSRestartEnabled = false;
    }

    /**
     * Shows the overlay after a library start only when the caller enables it.
     */
    public void cmsStarted(Activity activity, String cmsStartInterstitialActionID, boolean isShowLoadingAfterCMSRestartEnabled) {
        this.isShowLoadingAfterCMSRestartEnabled = isShowLoadingAfterCMSRestartEnabled;
        if (this.isShowLoadingAfterCMSRestartEnabled)
            showLoading(activity, cmsStartInterstitialActionID);
    }

    /**
     * Always asks for a show; showLoading decides whether one happens.
     */
    public void onCreate(Activity activity, String cmsStartInterstitialActionID) {
        showLoading(activity, cmsStartInterstitialActionID);
    }

    private void showLoading(Activity activity, String cmsStartInterstitialActionID) {
        this.activity = activity;
        this.cmsStartInterstitialActionID = cmsStartInterstitialActionID;

        // A show needs network access and no overlay already up. Without network, the library is
        // told right away that loading is hidden, so it does not wait. With network but an overlay
        // already up, nothing happens.
        if (CMSHelperFunctions.isNetworkAvailable(activity) && !isShowing) {
            isShowing = true;

            // Has to run before the dipToPixels calls below, since it sets the scale they use.
            getScreenSizeInInches(activity);
            loadingContainerR = new RelativeLayout(activity);
            loadingContainerR.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // setOnClickListener marks a view clickable even when given null, so the overlay takes
            // taps instead of passing them to the screen beneath.
            loadingContainerR.setOnClickListener(null);
            loadingContainerR.setOnTouchListener(null);
            loadingContainerR.setTag(TAG);

            loadingBackGroundPreview = new ImageView(activity);
            loadingBackGroundPreview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            loadingBackGroundPreview.setScaleType(ImageView.ScaleType.FIT_XY);
            loadingBackGroundPreview.setOnClickListener(null);
            loadingBackGroundPreview.setOnTouchListener(null);

            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // 30 dp multiplied by the size-based scale: 90 px on a phone of density 3, but 240 px
            // on a tablet of density 2 with scale 4.
            final int marginBottomInPixels = dipToPixels(activity, 30);
            layoutParams.setMargins(0, 0, 0, marginBottomInPixels);
            progressBar.setLayoutParams(layoutParams);
            int paddingInPixels = dipToPixels(activity, 20);
            progressBar.setPadding(paddingInPixels, 0, paddingInPixels, 0);
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.loading_style_horizontal));
            progressBar.setOnClickListener(null);
            progressBar.setOnTouchListener(null);

            loadingContainerR.addView(loadingBackGroundPreview);
            loadingContainerR.addView(progressBar);

            // The overlay is added to the first child of the content frame, so that child has to
            // be a ViewGroup.
            activityRootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            activityRootView.addView(loadingContainerR);

            final ProgressBar bar = progressBar;
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the heights are known; the container's height, not the display's,
                    // as the root view may sit below a status or action bar.
                    bar.setY(((View) bar.getParent()).getHeight() - bar.getHeight() - marginBottomInPixels);
                }
            });

            // Tells the library that loading has begun; hideLoading reports loadingHidden once the
            // bar has filled.
            CMSMain.loadingStarted();

            // Uses a loading_splash drawable first, then android_v, and falls back to a black
            // background when neither resource exists.
            if (loadingBackGroundPreview != null) {
                if (activity != null && activity.getResources().getIdentifier("loading_splash", "drawable", activity.getPackageName()) != 0) {
                    loadResourceToImageView("loading_splash");
                } else if (activity != null && activity.getResources().getIdentifier("android_v", "drawable", activity.getPackageName()) != 0) {
                    loadResourceToImageView("android_v");
                } else {
                    loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#000000"));
                }
            }
            startAnimationOfProgress();
        } else if (!CMSHelperFunctions.isNetworkAvailable(activity)) {
            CMSMain.loadingHidden();
        }
    }

    /**
     * Scales the bitmap to cover the whole display on both axes while keeping its aspect ratio. A
     * 720x1280 image on a 1080x2340 display gets max(1.5, 1.828) = 1.828 and becomes 1316x2340. If
     * decoding fails, the view is painted black instead.
     */
    private void loadResourceToImageView(String name) {
        bmp = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
        if (bmp != null) {
            float scaleX = WIDTH / (float) bmp.getWidth();
            float scaleY = HEIGHT / (float) bmp.getHeight();
            float finalScale = Math.max(scaleX, scaleY);
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * finalScale), (int) (bmp.getHeight() * finalScale), true);
            loadingBackGroundPreview.setImageBitmap(bmp);
        } else {
            loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Adds the tick length to pStatus on each tick instead of reading the remaining time, so
     * skipped ticks leave the bar behind the clock; the fill animation in hideLoading closes that
     * gap. When the timer ends before any other hide, the overlay is dismissed without an
     * interstitial.
     */
    private void startAnimationOfProgress() {
        if (progressBar != null && loadingContainerR != null) {
            // The bar's range switches from 0-100 to milliseconds, so each tick adds 20 out of
            // 7000.
            progressBar.setMax(loadingDuration);
            pStatus = 0;
            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Update the progress bar
                    pStatus += loadingTick;
                    if (pStatus <= loadingDuration && progressBar != null) {
                        progressBar.setProgress(pStatus);
                    }
                }

                @Override
                public void onFinish() {
                    if (!isHiding)
                        hideLoading(false);
                }
            };
            loadingTimer.start();
        }
    }

    /**
     * Called when the start interstitial is ready; the overlay fades only after the interstitial
     * has been requested.
     */
    public void startInterstitialAvaiableForActionID() {
        hideLoading(true);
    }

    /**
     * Called when no interstitial is available; the overlay fades right after the bar fills.
     */
    public void startInterstitialUnavaiableForActionID() {
        hideLoading(false);
    }

    /**
     * Runs once per show, and only while an overlay is shown. isHiding is cleared only in clearAll,
     * after the fade ends.
     */
    private void hideLoading(final boolean isInterstitialLoaded) {
        if (!isHiding && isShowing) {
            isHiding = true;
            // Cancelling the timer stops its onFinish from asking for a second hide.
            if (loadingTimer != null)
                loadingTimer.cancel();

            if (progressBar != null) {
                int progress = progressBar.getProgress();
                // Fills the bar from its current value to the end over 300 ms before anything else
                // happens.
                final ValueAnimator animator = ValueAnimator.ofInt(progress, progressBar.getMax());
                animator.setDuration(300);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator.removeAllListeners();
                        if (isInterstitialLoaded) {
                            CMSMain.showStartInterstitialForActionID(activity, cmsStartInterstitialActionID);

                            // The overlay stays for 500 ms after the interstitial is requested,
                            // then fades.
                            CountDownTimer loadingFadeOutTimer = new CountDownTimer(500, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    animateLoadingContainer();
                                }
                            };

                            loadingFadeOutTimer.start();
                        } else {
                            animateLoadingContainer();
                        }
                        // Reported once the bar is full, before the fade has finished.
                        CMSMain.loadingHidden();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currentValue = (Integer) animation.getAnimatedValue();
                        progressBar.setProgress(currentValue);
                    }
                });
                animator.start();
            } else {
                // With no bar there is nothing to fill, so the fade starts at once.
                animateLoadingContainer();
            }
        }
    }

    /**
     * Fades the overlay to transparent over 300 ms and then detaches it through clearAll.
     */
    private void animateLoadingContainer() {
        if (loadingContainerR != null) {
            loadingContainerR.animate().alpha(0.0f)
                    .setDuration(300)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The view's animator keeps this listener and would call it for later
                            // animations of the view, so it is removed first.
                            loadingContainerR.animate().setListener(null);
                            clearAll();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            clearAll();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }

    /**
     * Recycles the scaled bitmap and removes the container, then lets go of the activity and its
     * views and resets both flags to allow the next show.
     */
    private void clearAll() {
        // The overlay is hidden at once so it stops covering the screen even before it is removed.
        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setOnTouchListener(null);
        loadingContainerR.setVisibility(View.GONE);
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
        // Finds the root again if the reference was lost, using the same first-child-of-content
        // rule as showLoading.
        if (activityRootView == null)
            activityRootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // Removes the container only while a view with the overlay tag is still under the root.
        if (activity != null && activityRootView != null && activityRootView.findViewWithTag(TAG) != null)
            activityRootView.removeView(loadingContainerR);

        activity = null;
        activityRootView = null;
        loadingContainerR = null;
        loadingBackGroundPreview = null;
        progressBar = null;
        isHiding = false;
        isShowing = false;
    }

    /**
     * Stores the display's pixel size in WIDTH and HEIGHT and derives a dip multiplier from the
     * diagonal in inches, which is diagonal pixels divided by dpi. For example, 1080x1920 at 480
     * dpi gives about 2203 / 480 = 4.6 in, so the scale is 1. Over 9 in the scale is twice the
     * density, and over 6 in it is one and a half times the density. A 1600x2560 tablet at 320 dpi
     * gives about 9.4 in and, at density 2, a scale of 4.
     */
    public void getScreenSizeInInches(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        Display display = wm.getDefaultDisplay();
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        inches = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels)
                / dm.densityDpi;

        scale = dm.density;
        if (inches > 9) {
            scale = scale * 2;
        } else if (inches > 6) {
            scale = (float) (scale * 1.5);
        } else {
            scale = 1;
        }
    }

    /**
     * Converts dip to pixels with the display density and then multiplies by scale, so on large
     * screens the result grows beyond the plain conversion: 20 dp at density 2 with scale 4 gives
     * 160 px.
     */
    private int dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(scale * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics));
    }
}
