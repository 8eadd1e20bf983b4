/*
 * Robolectric tests that drive ThemeMainActivity end to end against an in-process ThemeServer and
 * the LauncherThemeProvider registered under the launcher theme authority. They cover the preview
 * pager, the introduction and viewer screens, the apply flow for each launcher theme version,
 * server-forced upgrades, the server theme list and the one-time install report. Each scenario
 * installs the launcher package with a chosen version code and sets the provider's theme version
 * before building the activity. Background HTTP results are awaited by polling while idling the
 * main looper.
 */
package com.lanvavik.theme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.launcher.LauncherThemeProvider;
import com.lanvavik.theme.R;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import themeserver.ThemeServer;
import unnamed.RemoteConfigManager;
import unnamed.ReportCache;
import unnamed.ThemeListAdapter;

@RunWith(RobolectricTestRunner.class)
public class ThemeMainActivityTest {
    private static final String STORE = "market://details?id=com.lanvavik.launcher";
    /**
     * Static so the server is started only once per test JVM, across all test instances.
     */
    private static boolean serverStarted;

    private final Context context = RuntimeEnvironment.getApplication();
    private LauncherThemeProvider launcher;

    /**
     * Registers the package with the shadow package manager, so PackageUtils sees it as installed
     * with this version code.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** A versionCode of 300 passes the upgrade thresholds of stubs/config.json. */
    private ThemeMainActivity launch(int versionCode, int themeVersion) throws Exception {
        // The theme version is set before the provider is registered, so LauncherThemeBridge's
        // version call returns it.
        install("com.lanvavik.launcher", versionCode);
        LauncherThemeProvider.version = themeVersion;
        // Registered under the authority LauncherThemeBridge calls; the instance is kept so
        // currentTheme can query it.
        launcher = Robolectric.setupContentProvider(LauncherThemeProvider.class, "com.lanvavik.launcher.theme");
        return launch();
    }

    /**
     * Used alone, it leaves the launcher uninstalled, so PackageUtils reports it missing and the
     * bridge returns -1.
     */
    private static ThemeMainActivity launch() throws Exception {
        if (!serverStarted) {
            ThemeServer.main(new String[] {"8765", "stubs"});
            serverStarted = true;
        }
        // setup runs the full create, start and resume sequence.
        return Robolectric.buildActivity(ThemeMainActivity.class).setup().get();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
     * handler posts from background threads run; it fails if the condition never holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static View dialogView(int id) {
        // Reads from the most recently shown dialog, whichever that is.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static Intent started(Activity activity) {
        // Consumes the next recorded start intent, so a second call returns the one after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String startedClass(Activity activity) {
        return started(activity).getComponent().getShortClassName();
    }

    private String currentTheme() {
        // Asks the provider which theme it records as current; null means none has been applied.
        return launcher.call("current", null, null).getString("theme");
    }

    @Test
    public void showsIconAndEveryPreview() throws Exception {
        ThemeMainActivity activity = launch();
        assertNotNull(((ImageView) activity.findViewById(R.id.app_icon)).getDrawable());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Pages get their drawables asynchronously, so each of the first three pager children is
        // awaited.
        for (int i = 0; i < 3; i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            await(() -> page.getDrawable() != null);
        }
    }

    @Test
    public void previewTapOpensIntroductionWithoutLauncherAndViewerWithIt() throws Exception {
        // With no launcher installed, tapping a preview opens the introduction screen instead of
        // the viewer.
        ThemeMainActivity activity = launch();
        ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(1).performClick();
        assertEquals(".ui.LauncherIntroductionActivity", startedClass(activity));
        Activity intro = Robolectric.buildActivity(LauncherIntroductionActivity.class).setup().get();
        // The get button must start the store listing.
        click(intro, R.id.btn_get);
        assertEquals(STORE, started(intro).getDataString());

        // The same tap with launcher theme version 2 opens the viewer with the tapped page index.
        activity = launch(300, 2);
        ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(1).performClick();
        // Peeked, so the same intent is still there for startedClass to consume.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(".ui.MatrixImageViewActivity", startedClass(activity));
        assertEquals(1, intent.getIntExtra("image_index_intent_flag", 0));
    }

    @Test
    public void applyNeedsLauncherThenMakesThemeCurrentAndButtonInUse() throws Exception {
        ThemeMainActivity activity = launch();
        // With no launcher, apply leads to the introduction screen.
        click(activity, R.id.apply_theme);
        assertEquals(".ui.LauncherIntroductionActivity", startedClass(activity));

        activity = launch(300, 2);
        // With version 2 the theme is applied directly: the provider then reports this package and
        // the activity finishes.
        click(activity, R.id.apply_theme);
        assertEquals(context.getPackageName(), currentTheme());
        assertTrue(activity.isFinishing());
        // A fresh launch sees the theme in use and shows a disabled button with the in-use text.
        TextView button = launch().findViewById(R.id.apply_theme);
        assertFalse(button.isEnabled());
        assertEquals(context.getString(R.string.theme_using), button.getText().toString());
    }

    @Test
    public void applyWithVersion1LauncherSuggestsUpgradeThenAppliesAnyway() throws Exception {
        ThemeMainActivity activity = launch(300, 1);
        click(activity, R.id.apply_theme);
        // Cleared after the click that opens the dialog, so only stats sent after confirming are
        // counted.
        ThemeServer.stats.clear();
        // The right button continues with the apply despite the upgrade suggestion.
        dialogView(R.id.btn_right).performClick();
        await(() -> context.getString(R.string.theme_apply_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(context.getPackageName(), currentTheme());
        assertTrue(activity.isFinishing());
        // Stats are sent on a background thread with nothing to await, so a fixed wait lets the
        // request arrive. Exactly one 1009 is expected, the code
        // LauncherThemeBridge.onThemeApplied sends.
        Thread.sleep(300);
        assertEquals(1, ThemeServer.stats.stream().filter(s -> "1009".equals(s.get("code"))).count());
    }

    @Test
    public void launcherBelowThemeVersionForcesUpgradeThroughStore() throws Exception {
        // Theme version 0 gets a dialog offering only the left upgrade button.
        ThemeMainActivity activity = launch(300, 0);
        click(activity, R.id.apply_theme);
        assertEquals(View.GONE, dialogView(R.id.btn_right).getVisibility());
        dialogView(R.id.btn_left).performClick();
        assertEquals(STORE, started(activity).getDataString());
        // Nothing was applied.
        assertNull(currentTheme());
    }

    @Test
    public void serverForceThresholdAboveLauncherVersionCodeForcesUpgrade() throws Exception {
        // Theme version 2 would allow a direct apply, so only the server config's force threshold
        // against version code 50 can block it; the config is awaited before clicking.
        ThemeMainActivity activity = launch(50, 2);
        await(() -> RemoteConfigManager.getInstance().getUpgradeConfig() != null);
        click(activity, R.id.apply_theme);
        assertEquals(View.GONE, dialogView(R.id.btn_right).getVisibility());
    }

    @Test
    public void listsServerThemesForLauncherVersionAndOpensStoreOnTap() throws Exception {
        // The store app must be installed for a tap to open it.
        install("com.android.vending", 1);
        ThemeMainActivity activity = launch(300, 2);
        RecyclerView list = activity.findViewById(R.id.rv_other_themes);
        ThemeListAdapter adapter = (ThemeListAdapter) list.getAdapter();
        // The header plus two server entries.
        await(() -> adapter.getItemCount() == 3);
        // Sorted so the check does not depend on the server's order.
        assertEquals(List.of("Aurora", "Glacier"),
                adapter.items.stream().map(entry -> entry.name).sorted().collect(Collectors.toList()));
        // Idles so the list lays out the new rows before a holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter position 1 is the first entry, index 0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = started(activity);
        // The intent is pinned to the store package and carries the entry's URL.
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals(adapter.items.get(0).storeUrl, intent.getDataString());
    }

    @Test
    public void firstLaunchReportsInstallOnce() throws Exception {
        // Cleared first, because the server's record is shared across tests in this JVM.
        ThemeServer.reports.clear();
        launch();
        // The cached answer marks the report as done.
        await(() -> ReportCache.get(context, null) != null);
        // The second launch must find the cache and not report again; the sleep gives any extra
        // report time to arrive.
        launch();
        Thread.sleep(300);
        assertEquals(1, ThemeServer.reports.size());
    }
}
