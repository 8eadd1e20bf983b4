/*
 * Shows the current theme's preview pages in a pager inside the header of a list of other themes
 * fetched from a server, and applies the theme to the launcher when the apply button is tapped.
 * onCreate must call the init steps in order: initContent sets the content view and loads
 * themeData and themeItems; initHeader inflates the header that holds the pager and buttons;
 * initListeners wires those views; setupThemeList attaches the header to the list adapter; and
 * initData refreshes the apply button. Applying first checks that the launcher is installed, then
 * the remote upgrade limits, then the theme's version needs, and only then applies, either
 * directly or through a background task. A package broadcast receiver refreshes the button when
 * the launcher is added or removed.
 */
package com.lanvavik.theme.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AsyncImageLoader;
import unnamed.BasePagerAdapter;
import unnamed.BrowserUtils;
import unnamed.ConfirmDialog;
import unnamed.DialogUtils;
import unnamed.DisplayUtils;
import unnamed.HttpHelper;
import unnamed.InstallInfo;
import unnamed.LauncherThemeBridge;
import unnamed.ListItemAnimator;
import unnamed.ListLayoutManager;
import unnamed.LoadingDialog;
import unnamed.MarketUtils;
import unnamed.PackageUtils;
import unnamed.RemoteConfigManager;
import unnamed.ReportCache;
import unnamed.ReportCallback;
import unnamed.ReportTask;
import unnamed.ResourceHelper;
import unnamed.StatsReporter;
import unnamed.TaskExecutor;
import unnamed.Theme;
import unnamed.ThemeApi;
import unnamed.ThemeEntry;
import unnamed.ThemeEntryParser;
import unnamed.ThemeListAdapter;
import unnamed.ThemeManager;
import unnamed.UpgradeConfig;
import unnamed.UpgradeHelper;
import unnamed.VersionedTheme;

public class ThemeMainActivity extends Activity implements View.OnClickListener {
    private final static String TAG = ThemeMainActivity.class.getSimpleName();

    private ConfirmDialog upgradeDialog;

    private RecyclerView themeList;

    private ViewPager pager;
    /**
     * Fraction of the pager width that each page takes, returned by getPageWidth for every page.
     * It stays 1.0 until the first layout pass computes a narrower value.
     */
    private float pageScale = 1.0f;

    private Theme themeData;
    /**
     * Preview list of the current theme. The image loader key and the pager position are both
     * indexes into this list.
     */
    private List<Theme.Preview> themeItems;

    private LoadingDialog loadingDialog;

    /**
     * Non-null only while an apply task is running, so applyTheme never starts a second one at the
     * same time.
     */
    private ApplyThemeTask applyTask;

    private View loadingLayout;

    private DiffusionBgLayout diffusionBg;

    private TextView applyButton, moreButton;

    private ResourceHelper resourceHelper;

    private ViewGroup headerView;

    /**
     * Posts the timeout that hides the loading overlay. Its queue is cleared in initData before
     * posting and again in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * The key is a preview index, so each load fetches that preview's drawable. isCanceled follows
     * isFinishing, so pending loads are dropped once the activity is closing.
     */
    private AsyncImageLoader<Integer> imageLoader = new AsyncImageLoader<Integer>("theme-preview", 1, null, 4) {

        @Override
        protected Drawable loadDrawable(Integer i) {
            return themeItems.get(i).getDrawable();
        }

        @Override
        public boolean isCanceled() {
            return isFinishing();
        }
    };


    /**
     * Blocking network fetch, called only from the worker runnable in setupThemeList. It returns
     * an empty list when the response cannot be read.
     */
    private List<ThemeEntry> loadThemes() {
        List<ThemeEntry> result = new ArrayList<>();
        String url = ThemeApi.getThemeListUrl(getApplicationContext());
        int targetSize = 30;

        // All three list filters are sent as zero, along with a size of 30 and a trailing 0, to
        // buildListParams.
        int app_platform = 0;
        int cat_id = 0;
        int tag_id = 0;

        int launcherVersion = LauncherThemeBridge.getLauncherThemeVersion();
        // A launcher theme version of -1 or 0 is sent as 1, so the request never carries those
        // values.
        if (launcherVersion == -1 || launcherVersion == 0) {
            launcherVersion = 1;
        }

        String params = ThemeApi.buildListParams(getApplicationContext(), targetSize, app_platform, cat_id, tag_id,
                launcherVersion, 0);
        String json = HttpHelper.request(url, params);
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray jsonArray = obj.getJSONArray("result");
            result = ThemeEntryParser.parse(jsonArray);
        } catch (Exception e) {
            // An unreadable response leaves the list empty
        }
        return result;
    }

    private void setupThemeList() {
        // The adapter starts with no items and shows only the header until the background load
        // calls setItems.
        final ThemeListAdapter adapter = new ThemeListAdapter(null, this);
        adapter.setHeaderView(headerView);

        ListLayoutManager layoutManager = new ListLayoutManager(this, LinearLayout.VERTICAL, false);
        themeList.setLayoutManager(layoutManager);
        themeList.setAdapter(adapter);
        themeList.setItemAnimator(new ListItemAnimator());
        adapter.setOnItemClickListener(new ThemeListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View item) {
                // The listener receives only the clicked view, so the row index is read from the
                // adapter's clickedPosition field.
                int position = adapter.clickedPosition;
                ThemeEntry data = adapter.items.get(position);
                // The boolean result is ignored. If the Play Store is unavailable or the launch
                // fails, the tap does nothing.
                openStore(ThemeMainActivity.this, data.storeUrl, true,
                        resourceHelper.animId("window_fade_in"), resourceHelper.animId("window_fade_out"));
            }
        });

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ThemeEntry> data = loadThemes();
                // The list is shuffled in place, so the order of other themes changes on each
                // load.
                Collections.shuffle(data);
                try {
                    // Runs on the executor thread. Any exception from setItems is printed, and the
                    // list keeps whatever it showed before.
                    adapter.setItems(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog is built only on the first call. Later calls show that same instance with the
     * title, message and button set it was built with.
     */
    private void showUpgradeDialog(String message_title, String message_text, boolean force) {
        StatsReporter.report(getApplicationContext(), 1003);
        if (upgradeDialog == null) {
            String title_txt = TextUtils.isEmpty(message_title) ? getString(resourceHelper
                    .stringId("apus")) : message_title;
            String message_txt = TextUtils.isEmpty(message_text) ? getString(resourceHelper
                    .stringId("upgrade_apus_des")) : message_text;
            upgradeDialog = new ConfirmDialog(this, resourceHelper.drawableId("x_apus_logo"), title_txt,
                    message_txt, resourceHelper.stringId("upgrade"),
                    force ? 0 : resourceHelper.stringId("apply_anyway"));
            upgradeDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int viewId) {
                    // The left button starts the launcher upgrade. The right button applies the
                    // theme without upgrading. Either way the dialog is dismissed afterwards.
                    if (viewId == resourceHelper.viewId("btn_left")) {
                        StatsReporter.report(getApplicationContext(), 1004);
                        UpgradeHelper.upgradeLauncher(ThemeMainActivity.this);
                    } else if (viewId == resourceHelper.viewId("btn_right")) {
                        StatsReporter.report(getApplicationContext(), 1005);
                        applyTheme();
                    }
                    DialogUtils.dismiss(upgradeDialog);
                }
            });
        }
        DialogUtils.show(upgradeDialog);
    }

    /**
     * Returns false when no market is available or when starting the activity throws, and true
     * once the Play Store intent has started.
     */
    public static boolean openStore(Context context, String uri, boolean animation, int enterResId,
            int exitResId) {
        if (!MarketUtils.isMarketAvailable(context)) {
            return false;
        }
        boolean success = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage("com.android.vending");
            // NEW_TASK lets the intent start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The custom transition is applied only when the context is an Activity and animation
            // was requested.
            if (context instanceof Activity && animation) {
                ((Activity) context).overridePendingTransition(enterResId, exitResId);
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * One page per preview image. Tapping a page opens the full-screen viewer at that index if the
     * launcher is installed, and the launcher introduction otherwise.
     */
    class ThemePagerAdapter extends BasePagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View v = getLayoutInflater().inflate(
                    resourceHelper.layoutId("theme_detail_pager_item"), container, false);
            ImageView img = v.findViewById(resourceHelper.viewId("img"));
            imageLoader.display(position, img);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PackageUtils.isInstalled(ThemeMainActivity.this, "com.lanvavik.launcher")) {
                        StatsReporter.report(getApplicationContext(), 1011);
                        Intent intent = new Intent(ThemeMainActivity.this,
                                MatrixImageViewActivity.class);
                        intent.putExtra("image_index_intent_flag", position);
                        startActivity(intent);
                    } else {
                        LauncherIntroductionActivity.start(ThemeMainActivity.this);
                        StatsReporter.report(getApplicationContext(), 1010);
                    }
                }
            });
            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            // With no preview list the pager has zero pages.
            return themeItems == null ? 0 : themeItems.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return pageScale;
        }
    }

    private void initListeners() {
        // The adapter is set here and set again after the first layout, once pageScale is known,
        // so the pages are rebuilt at their final width.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new ThemePagerAdapter());
        pager.setClipToPadding(false);
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the scale is computed only once.
                pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Only more than one preview is narrowed; a single preview keeps the full width.
                // Example: a pager 1000 px high and 1080 px wide, with 10 dp = 30 px, gives 562.5
                // / 1050 ≈ 0.54, so each page takes about half the width and its neighbour shows
                // beside it.
                if (themeItems != null && themeItems.size() > 1) {
                    // Narrow the pages so each preview keeps a 9:16 ratio
                    pageScale = (pager.getHeight() * 0.5625f)
                            / (pager.getWidth() - DisplayUtils.dpToPx(ThemeMainActivity.this, 10));
                }
                pager.setAdapter(new ThemePagerAdapter());

                pager.setClipToPadding(false);
                // Adds 5 dp between the narrowed pages.
                pager.setPageMargin(DisplayUtils.dpToPx(ThemeMainActivity.this, 5));
            }
        });
        // First tries the Play Store's browser activity by explicit component. If that throws, it
        // falls back to a plain VIEW intent for the same search URL.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/search?q=lumo%20theme&c=apps"));
                    i.setComponent(new ComponentName("com.android.vending",
                            "com.android.vending.AssetBrowserActivity"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fail: Open theme store link
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/search?q=lumo%20theme&c=apps"));
                    startActivity(i);
                }
            }
        });
        // Opens the fixed privacy policy page through BrowserUtils.
        findViewById(resourceHelper.viewId("privacy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserUtils.openUrl(ThemeMainActivity.this,
                        "http://static.themes.example/theme/privacypolicy.html");
            }
        });
    }

    private void initData() {
        // The install report is sent only when ReportCache has nothing stored.
        if (ReportCache.get(this, null) == null) {
            new ReportTask(this, new InstallInfo(this).load(), new ReportCallback(
                    this, 210)).start();
        }

        // This needs applyButton, which initHeader finds in the header view, so it must run after
        // initHeader.
        updateApplyButton();
        registerPackageReceiver();

        StatsReporter.report(getApplicationContext(), 1007);

        // Remote config is initialised before it is updated. onClick later reads the upgrade
        // limits from it.
        RemoteConfigManager.getInstance().init(getApplicationContext());
        RemoteConfigManager.getInstance().update(getApplicationContext());

        // Clears any earlier timeout so only one is pending, then hides the loading overlay after
        // 20 seconds at the latest.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips touching the view when the activity is already closing.
                if (!isFinishing()) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }, 20000);
    }

    private void initHeader() {
        // The header is 400 dp high with 10 dp side margins. The pager and buttons are looked up
        // inside it, not in the content view.
        headerView = (ViewGroup) View.inflate(this, resourceHelper.layoutId("header_rv"), null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(this, 400));
        params.setMargins(DisplayUtils.dpToPx(this, 10), 0, DisplayUtils.dpToPx(this, 10), 0);
        headerView.setLayoutParams(params);
        moreButton = headerView.findViewById(resourceHelper.viewId("tv_more"));
        pager = headerView.findViewById(resourceHelper.viewId("viewpager"));

        applyButton = headerView.findViewById(resourceHelper.viewId("apply_theme"));
        diffusionBg = headerView.findViewById(resourceHelper
                .viewId("diffusion_bg_layout"));
    }

    private void initContent() {
        // Must run before every other init step, since it sets the content view and loads
        // themeData and themeItems.
        setContentView(resourceHelper.layoutId("theme_snapshot_activity"));
        themeList = findViewById(resourceHelper.viewId("rv_other_themes"));

        loadingLayout = findViewById(resourceHelper.viewId("loading_layout"));
        AVLoadingIndicatorView loading = findViewById(resourceHelper
                .viewId("loading_view"));
        loading.setIndicatorColor(getResources().getColor(resourceHelper.colorId("purple")));

        ImageView appIcon = findViewById(resourceHelper.viewId("app_icon"));
        themeData = ThemeManager.getInstance().getCurrentTheme();
        appIcon.setImageDrawable(themeData.getIcon());

        themeItems = themeData.getPreviews();
    }

    @SuppressWarnings("deprecation")
    private void updateApplyButton() {
        // When the theme is already in use, the button is disabled and has no listener. Otherwise
        // the activity itself handles the tap in onClick.
        if (LauncherThemeBridge.isThemeInUse()) {
            applyButton.setText(resourceHelper.stringId("theme_using"));
            applyButton.setOnClickListener(null);
            applyButton.setEnabled(false);
            applyButton.setBackgroundColor(Color.parseColor("#8ffd7051"));
        } else {
            applyButton.setText(resourceHelper.stringId("theme_apply"));
            applyButton.setOnClickListener(this);
            applyButton.setEnabled(true);
            applyButton.setBackgroundColor(Color.parseColor("#1fba91"));
        }
    }

    private void applyTheme() {
        // The direct path applies by theme id and closes at once. The other path shows a loading
        // dialog, created once, while ApplyThemeTask runs.
        if (LauncherThemeBridge.canApplyDirectly()) {
            LauncherThemeBridge.applyDirectly(themeData.getId());
            finish();
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(ThemeMainActivity.this);
                loadingDialog.setMessage(resourceHelper.stringId("theme_applying"));
            }
            // An apply task that is already running is left alone, so repeated taps do not start
            // more tasks.
            if (applyTask == null) {
                applyTask = new ApplyThemeTask();
                applyTask.execute();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    class ApplyThemeTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return LauncherThemeBridge.applyTheme();
        }

        @Override
        protected void onPostExecute(Integer result) {
            DialogUtils.dismiss(loadingDialog);
            // Cleared before either branch so a later tap can start a new task after a failure.
            applyTask = null;
            if (result == 1) {
                Toast.makeText(ThemeMainActivity.this, resourceHelper
                                .stringId("theme_apply_success"),
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                StatsReporter.report(getApplicationContext(), 601);
                Toast.makeText(ThemeMainActivity.this, getString(resourceHelper
                                .stringId("theme_apply_failed"), themeData.getName()),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and shows the dialog that applyTheme
            // created.
            DialogUtils.show(loadingDialog);
        }
    }

    /**
     * Tracks registration so unregisterPackageReceiver calls unregisterReceiver only after a
     * registration.
     */
    private boolean receiverRegistered = false;

    private void registerPackageReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            // Package broadcasts carry a package: URI, so the filter must name that data scheme to
            // match them.
            intentFilter.addDataScheme("package");
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
            try {
                registerReceiver(packageReceiver, intentFilter);
            } catch (Exception e) {

            }
        }
    }

    private void unregisterPackageReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }
    }

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String dataString = intent.getDataString();
            // For "package:com.lanvavik.launcher", indexOf(':') returns 7 and the substring after
            // it is the package name. Without a colon, indexOf is -1 and the whole string is kept.
            int st = dataString.indexOf(':');
            String pkg = dataString.substring(st + 1);

            if (TextUtils.isEmpty(pkg)) {
                return;
            }

            if (pkg.equals("com.lanvavik.launcher")) {
                // Only install and removal refresh the button; a replace broadcast leaves it
                // unchanged.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                        || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    updateApplyButton();
                }
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        if (LauncherThemeBridge.isThemeInUse()) {
            LauncherThemeBridge.onThemeApplied(themeData.getId());
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: launcher installed, the remote force and suggest limits, the
        // theme's minimum supported version, then its recommended version. Example: with force 50,
        // suggest 60 and launcher 55, 55 is not below 50 but is below 60, so the optional dialog
        // is shown.
        if (v.getId() == resourceHelper.viewId("apply_theme")) {
            if (!PackageUtils.isInstalled(this, "com.lanvavik.launcher")) {
                LauncherIntroductionActivity.start(this);
                StatsReporter.report(getApplicationContext(), 1008);
                return;
            }
            UpgradeConfig upgradeInfo = RemoteConfigManager.getInstance().getUpgradeConfig();
            if (upgradeInfo != null) {
                int launcherVersion = PackageUtils.getVersionCode(this, "com.lanvavik.launcher");
                if (launcherVersion < upgradeInfo.forceUpgradeVersion) {
                    showUpgradeDialog(upgradeInfo.title, upgradeInfo.message, true);
                    return;
                } else if (launcherVersion < upgradeInfo.suggestUpgradeVersion) {
                    showUpgradeDialog(upgradeInfo.title, upgradeInfo.message, false);
                    return;
                }
            }

            VersionedTheme data = (VersionedTheme) themeData;
            // The first entry of the supported versions array is used as the minimum launcher
            // theme version.
            int minVersion = data.getSupportedVersions()[0];
            int currentVersion = LauncherThemeBridge.getLauncherThemeVersion();
            // A version of -1 from the bridge is treated like one that is too low, so the forced
            // dialog is shown.
            if (currentVersion == -1 || minVersion > currentVersion) {
                showUpgradeDialog(null, null, true);
                return;
            }

            // A higher recommended version offers an optional upgrade. Otherwise the theme is
            // applied and event 1006 is reported.
            if (themeData.getRecommendedVersion() > currentVersion) {
                showUpgradeDialog(null, null, false);
            } else {
                applyTheme();
                StatsReporter.report(getApplicationContext(), 1006);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceHelper = ResourceHelper.getInstance(getApplicationContext());
        initContent();
        initHeader();
        initListeners();
        setupThemeList();
        initData();
    }

    @Override
    protected void onDestroy() {
        DialogUtils.dismiss(loadingDialog);
        DialogUtils.dismiss(upgradeDialog);

        if (applyTask != null) {
            applyTask.cancel(true);
            applyTask = null;
        }
        unregisterPackageReceiver();
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (RemoteConfigManager.getInstance().getPageConfig() != null
                && !RemoteConfigManager.getInstance().getPageConfig().destroyEnabled) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (RemoteConfigManager.getInstance().getPageConfig() != null
                && !RemoteConfigManager.getInstance().getPageConfig().resumeEnabled) {
        }
    }

    /**
     * The background animation stops when the activity is no longer visible and restarts in
     * onWindowFocusChanged.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (diffusionBg != null) {
            diffusionBg.stopAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation restarts only on gaining focus, and only while the theme is not in use.
        if (hasFocus && diffusionBg != null) {
            if (!LauncherThemeBridge.isThemeInUse()) {
                diffusionBg.startAnimation(2);
            }
        }
    }
}
