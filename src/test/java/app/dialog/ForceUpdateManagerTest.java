/*
 * Robolectric tests for ForceUpdateManager, the ForceUpdateProvider that shows the forced-upgrade
 * dialog when the ForceUpgrade setting is "1". The closeDialog helper starts a check, presses the
 * dialog's button and returns the intent that followed. Along the way it checks that state 1 is
 * logged when the dialog shows and state 2 when it closes. The tests then check which store page
 * the intent opens, and that any other flag or a null activity shows and logs nothing.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.common.common.AppContext;
import com.common.common.utils.StatisticUtils;
import com.common.route.upgrade.ForceUpdateProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.set(activity);
    }

    private void config(String key, String value) {
        activity.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Looks under the statistics tag for an app_force_upgrade event logged with "state=" followed
     * by the given value.
     */
    private boolean reported(String state) {
        return ShadowLog.getLogsForTag(StatisticUtils.TAG).stream()
                .anyMatch(log -> log.msg.contains("app_force_upgrade") && log.msg.contains("state=" + state));
    }

    /** Shows the dialog, presses its button and gives the store intent that followed. */
    private Intent closeDialog(ForceUpdateProvider provider) {
        provider.startCheck(activity);
        assertTrue(provider.isShowing());
        assertTrue(reported("1"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the dialog has closed and the intent has started before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(provider.isShowing());
        assertTrue(reported("2"));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void upgradeDialogOpensTheNamedStorePage() {
        config("ForceUpgrade", "1");
        config("UpgradeAppID", "com.example.newapp");

        Intent intent = closeDialog(new ForceUpdateManager());

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // UpgradeAppID names the package whose store page opens, and the intent is aimed at the
        // Play Store app.
        assertEquals("market://details?id=com.example.newapp", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void emptyUpgradeAppIdOpensOwnStorePage() {
        config("ForceUpgrade", "1");
        config("UpgradeAppID", "");

        Intent intent = closeDialog(new ForceUpdateManager());

        // An empty UpgradeAppID falls back to the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void otherFlagOrNullActivityShowsNothing() {
        config("ForceUpgrade", "0");
        ForceUpdateProvider provider = new ForceUpdateManager();
        provider.startCheck(activity);
        assertFalse(provider.isShowing());

        config("ForceUpgrade", "1");
        provider = new ForceUpdateManager();
        // A null activity shows no dialog even with the flag on.
        provider.startCheck(null);
        assertFalse(provider.isShowing());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(reported("1"));
    }
}
