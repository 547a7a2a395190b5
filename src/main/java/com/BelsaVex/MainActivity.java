/*
 * Hosts the app's tabbed main screen, but only while at least one home-screen clock widget exists:
 * with none, it opens ExplanationActivity and closes itself. The pager's page fragments, built by
 * SectionsPagerAdapter, are rebuilt through refreshViews when a skin is unlocked, by local
 * broadcast or by a rewarded video. The chosen tab is saved in the default SharedPreferences in
 * onPause and restored in onResume. The class also overrides the CMS ad callbacks to place
 * banners, show native ads in each fragment and finish after the exit interstitial closes.
 */
package com.BelsaVex;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.BelsaVex.customComponents.GfxUtils;
import com.BelsaVex.customComponents.SectionsPagerAdapter;
import com.BelsaVex.helpers.LoadingManager;
import com.BelsaVex.noblesse.LordOfTheSkins;
import com.kovacnicaCmsLibrary.CMSFragmentActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kpn.KPNMain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainActivity extends CMSFragmentActivity {

    /**
     * Local-broadcast action that makes the pager rebuild its pages via refreshViews.
     */
    public static final String ACTION_REFRESH_UNLOCKED_ITEM = "ACTION_REFRESH_UNLOCKED_ITEM";

    /**
     * Local-broadcast action that shows the new-daily-skin dialog.
     */
    public static final String ACTION_SHOW_NEW_DAILY_SKIN_AVAILABLE_DIALOG = "ACTION_SHOW_NEW_DAILY_SKIN_AVAILABLE_DIALOG";

    private SectionsPagerAdapter mSectionsPagerAdapter;


    public ViewPager mViewPager;

    private PagerTabStrip mTabs;

    /**
     * True only between onResume and onPause of an instance, so callers can tell whether the
     * screen is in the foreground.
     */
    private static boolean isActiveInstance;
    public static int expReqCode = 0xE9;
    public static boolean isThereActiveInstance() {
        return isActiveInstance;
    }

    /**
     * One filter, shared by every instance, holding both local actions; the static block below
     * fills it once when the class loads.
     */
    private static IntentFilter sMessageReceiverIntentFilter = new IntentFilter();

    static {
        sMessageReceiverIntentFilter.addAction(ACTION_REFRESH_UNLOCKED_ITEM);
        sMessageReceiverIntentFilter.addAction(ACTION_SHOW_NEW_DAILY_SKIN_AVAILABLE_DIALOG);
    }
    /**
     * A null intent or null action becomes the empty string, so nothing below can throw and an
     * unknown action does nothing. Matching ignores case.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }
            if (action == null) {
                action = "";
            }
            if (action.equalsIgnoreCase(ACTION_REFRESH_UNLOCKED_ITEM)) {
                refreshViews();
            } else if (action.equalsIgnoreCase(ACTION_SHOW_NEW_DAILY_SKIN_AVAILABLE_DIALOG)) {
                showNewDailySkinAvailableDialog();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The native ads' images load through Universal Image Loader, set up once per process.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }

        LordOfTheSkins skinsLord = LordOfTheSkins.getInstance(this);
        skinsLord.updateOldUsersData(this);


        // The widget check runs before super.onCreate, so the explanation screen starts even
        // though this activity will close.
        ComponentName cn = new ComponentName(this, ClockyWidgetProvider.class);
        int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(cn);
        boolean areAddedWidgets = true;

        if (ids.length < 1) {
            areAddedWidgets = false;
            Intent explanation = new Intent(this, ExplanationActivity.class);
            startActivity(explanation);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


            // Without a widget the layout is inflated but the activity finishes at once, and the
            // adapter, pager and tabs are never set up here.
            if (!areAddedWidgets) {
                finish();
            } else {

                // Hands the app-start action ID to LoadingManager. cmsStarted later passes the
                // same ID.
                LoadingManager.getInstance().onCreate(this, getString(R.string.cms_app_start));

                // Schedules the reminder alarm, but only on the first run.
                activateNotifications();


                // Create the adapter that will return a fragment for each of the
                // sections of the activity.
                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);

                // Set up the ViewPager with the sections adapter.
                mViewPager = findViewById(R.id.pager);
                mViewPager.setAdapter(mSectionsPagerAdapter);

                mTabs = findViewById(R.id.pager_title_strip);
                mTabs.setTabIndicatorColor(getResources().getColor(R.color.tab_indicator_color));
                mTabs.setNonPrimaryAlpha(0.5f);


                // Posted so it runs after layout, when the strip's width and height are measured
                // rather than zero.
                mTabs.post(new Runnable() {
                    @Override
                    public void run() {

                        int maxFontSize = GfxUtils.findMaxFontSizeToFitWidth("ASDKpqgy", mTabs.getWidth(), mTabs.getHeight(), new Paint());
                        // The tab text is a third of the largest size that fits, but never below
                        // 16 scaled units. For example, with maxFontSize 90 and a scale of 2, the
                        // third is 30 and the floor is 32, so 32 px is used.
                        int fontSize = maxFontSize / 3;

                        int defaultFontSize = (int) (16 * GfxUtils.getScale());

                        if (fontSize < defaultFontSize) {
                            fontSize = defaultFontSize;
                        }

                        mTabs.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    }
                });
            }
        }


    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so the two local actions are handled only
        // while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, sMessageReceiverIntentFilter);

        isActiveInstance = true;

        ComponentName cn = new ComponentName(this, ClockyWidgetProvider.class);
        int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(cn);
        // The last widget may have been removed while the app was in the background, so the screen
        // closes.
        if (ids.length < 1) {
            finish();
        }

        SharedPreferences preferences = getSharedPreferences((String) null, MODE_PRIVATE);
        // Restores the tab saved in onPause. The second page (index 1) is the default when nothing
        // has been saved.
        mViewPager.setCurrentItem(preferences.getInt(getString(R.string.key_CurrentTab), 1));

        hideSystemUI();
    }

    @Override
    public void onPause() {

        // Unregisters before super.onPause, which mirrors registering after super.onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();

        isActiveInstance = false;
        // Starts the widget's update service, so the widget reflects any change made on this
        // screen.
        updateAppWidget();

        SharedPreferences preferences = getSharedPreferences((String) null, MODE_PRIVATE);
        // apply() writes in the background. onResume reads the value back under the same key.
        preferences.edit().putInt(getString(R.string.key_CurrentTab), mViewPager.getCurrentItem()).apply();
    }

    private void updateAppWidget() {

        final Intent intent = new Intent(this, ClockyWidgetProvider.UpdateService.class);
        startService(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs only when the activity goes to the background, not when it closes, and only if the
        // CMS asks for native ads to be removed.
        if (!this.isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()) {
                removeNativeAds();
            }
        }
    }

    /**
     * Each fragment may not have been created yet, so each one is null-checked before its ads are
     * removed.
     */
    private void removeNativeAds() {
        if (mSectionsPagerAdapter.helpFragment != null) {
            mSectionsPagerAdapter.helpFragment.removeNativeAds();
        }
        if (mSectionsPagerAdapter.skinListSectionFragment != null) {
            mSectionsPagerAdapter.skinListSectionFragment.removeNativeAds();
        }
        if (mSectionsPagerAdapter.handsListSectionFragment != null) {
            mSectionsPagerAdapter.handsListSectionFragment.removeNativeAds();
        }
        if (mSectionsPagerAdapter.digitsListSectionFragment != null) {
            mSectionsPagerAdapter.digitsListSectionFragment.removeNativeAds();
        }
    }

    /**
     * Goes through onBackPressed, so the exit-interstitial logic applies here as well.
     */
    public void setAll(View view) {
        onBackPressed();
    }

    /**
     * Tells the user that a new skin has been unlocked. It is shown when the matching local
     * broadcast arrives.
     */
    public void showNewDailySkinAvailableDialog() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_notice)
                .setMessage(R.string.alert_text_new_skin_unlocked)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The OK button applies the immersive flags again when the dialog is
                        // dismissed.
                        hideSystemUI();

                    }

                });
        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    @Override
    public void onBackPressed() {

        // If the CMS shows an exit interstitial it returns true and the default back action is
        // skipped. The activity then finishes in takeoverADhiddenForActionID once that ad is
        // hidden.
        if (!CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_app_exit))) {
            super.onBackPressed();
        }
    }

    private void activateNotifications() {
        // The first-run flag defaults to true, so the alarm is started once and the flag is then
        // stored as false. videoRewardedForActionID stops the alarm once no locked skin is left.
        String key_first_time_run = getString(R.string.key_FirstTimeRun);
        SharedPreferences preferences = getSharedPreferences((String) null, MODE_PRIVATE);
        boolean first_time_run = preferences.getBoolean(key_first_time_run, true);

        if (first_time_run) {
            AlarmService alarm = new AlarmService(this);
            alarm.startAlarm();
            preferences.edit().putBoolean(key_first_time_run, false).apply();
        }
    }

    public void hideSystemUI() {

        // KitKat and newer use sticky immersive mode, which hides both bars. Older versions can
        // only set the fullscreen flag and hide the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }


    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        // Both interstitial callbacks start KPNMain and then pass the outcome on to
        // LoadingManager.
        KPNMain.INSTANCE.start(this);

        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
    }


    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        KPNMain.INSTANCE.start(this);

        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // A null banner leaves the container as it is. Otherwise any earlier banner view is
        // removed before the new one is added.
        ViewGroup adView = CMSMain.bannerViewForActionID(this, getString(R.string.bannerId));

        if (adView != null) {
            RelativeLayout bannerR = findViewById(R.id.bannerR);
            bannerR.removeAllViews();
            bannerR.addView(adView);
            bannerR.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        findViewById(R.id.bannerR).setVisibility(View.GONE);
    }

    @Override
    public void takeoverADhiddenForActionID(String idAkcije) {
        super.takeoverADhiddenForActionID(idAkcije);

        // Only the hiding of the exit-action ad closes the app; other takeover ads just close.
        if (idAkcije.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
            finish();
        }
    }


    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);





        // A fragment is filled only when its native ads are enabled, none is shown yet, and its
        // view exists. The three list fragments also skip this if an ad was already added, and
        // they update 250 ms later through a Handler on the calling thread.
        if (mSectionsPagerAdapter.helpFragment.areNativeAdsEnabled()) {
            if (!mSectionsPagerAdapter.helpFragment.isShownNativeAd() && mSectionsPagerAdapter.helpFragment.getView() != null) {

                mSectionsPagerAdapter.helpFragment.updateNativeAdLayout();
            }
        }
        if (mSectionsPagerAdapter.skinListSectionFragment.areNativeAdsEnabled()) {
            if (!mSectionsPagerAdapter.skinListSectionFragment.isShownNativeAd() && mSectionsPagerAdapter.skinListSectionFragment.getView() != null) {

                if (!mSectionsPagerAdapter.skinListSectionFragment.nativeAdAdded()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSectionsPagerAdapter.skinListSectionFragment.updateNativeAds();
                        }
                    }, 250);
                }
            }
        }

        if (mSectionsPagerAdapter.handsListSectionFragment.areNativeAdsEnabled()) {
            if (!mSectionsPagerAdapter.handsListSectionFragment.isShownNativeAd() && mSectionsPagerAdapter.handsListSectionFragment.getView() != null) {

                if (!mSectionsPagerAdapter.handsListSectionFragment.nativeAdAdded()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSectionsPagerAdapter.handsListSectionFragment.updateNativeAds();
                        }
                    }, 250);
                }
            }
        }
        if (mSectionsPagerAdapter.digitsListSectionFragment.areNativeAdsEnabled()) {
            if (!mSectionsPagerAdapter.digitsListSectionFragment.isShownNativeAd() && mSectionsPagerAdapter.digitsListSectionFragment.getView() != null) {

                if (!mSectionsPagerAdapter.digitsListSectionFragment.nativeAdAdded()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSectionsPagerAdapter.digitsListSectionFragment.updateNativeAds();
                        }
                    }, 250);
                }
            }
        }
    }

    @Override
    public void videoRewardedForActionID(String actionID) {
        super.videoRewardedForActionID(actionID);


        // Unlocks a skin as the video reward. Once no locked skin remains, the reminder alarm is
        // stopped. Finally the pages are rebuilt so they show the unlock.
        LordOfTheSkins skinsLord = LordOfTheSkins.getInstance(this);
        skinsLord.unlockSkin();

        if(!skinsLord.isThereAnyLockedSkin()){
            AlarmService alarm = new AlarmService(this);
            alarm.stopAlarm();
        }

        refreshViews();
    }

    @Override
    public void nativeDidClick(String nativeCmsArtikalID) {
        super.nativeDidClick(nativeCmsArtikalID);

        // After a native ad click, every fragment with a created view redraws its ad area, whether
        // or not an ad is shown.
        if (mSectionsPagerAdapter.helpFragment.areNativeAdsEnabled()) {
            if (mSectionsPagerAdapter.helpFragment.getView() != null) {
                mSectionsPagerAdapter.helpFragment.updateNativeAdLayout();
            }
        }
        if (mSectionsPagerAdapter.skinListSectionFragment.areNativeAdsEnabled()) {
            if (mSectionsPagerAdapter.skinListSectionFragment.getView() != null) {
                mSectionsPagerAdapter.skinListSectionFragment.refreshLayout();
            }
        }
        if (mSectionsPagerAdapter.handsListSectionFragment.areNativeAdsEnabled()) {
            if (mSectionsPagerAdapter.handsListSectionFragment.getView() != null) {
                mSectionsPagerAdapter.handsListSectionFragment.refreshLayout();
            }
        }
        if (mSectionsPagerAdapter.digitsListSectionFragment.areNativeAdsEnabled()) {
            if (mSectionsPagerAdapter.digitsListSectionFragment.getView() != null) {
                mSectionsPagerAdapter.digitsListSectionFragment.refreshLayout();
            }
        }
    }



    @Override
    public void cmsStarted() {
        super.cmsStarted();


        // Whether to show loading after a CMS restart comes from a string resource compared with
        // "YES" ignoring case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), getString(R.string.showLoadingAfterCMSRestart).equalsIgnoreCase("YES"));
    }

    /**
     * Assigning the same adapter again makes the pager rebuild its pages and reset its position,
     * so the index is saved first and restored after.
     */
    public void refreshViews() {
        int currentItem = mViewPager.getCurrentItem();
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(currentItem);
    }
}
