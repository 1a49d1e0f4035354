/*
 * Robolectric tests for AgeVerifier, the AgeProvider that decides whether to show the age question
 * and stores the answer. Each test writes remote settings into the "online_config" preferences,
 * and the last stored age and show time through SharedPrefsUtils. It then calls showAge for type
 * "1" and checks whether a dialog opened, what the callback and option listener received, and the
 * stored age. Together the tests cover both answer buttons, back, an age_control other than "1",
 * and the two day-count rules that decide when to ask again.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.common.common.AppContext;
import com.common.common.utils.SharedPrefsUtils;
import com.common.common.utils.StatisticUtils;
import com.common.route.age.AgeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgeVerifierTest {

    /**
     * Milliseconds in one day, so stored(age, n) can put the last show time n days back: n = 30
     * moves it 2,592,000,000 ms into the past.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Activity activity;
    /**
     * Each showAge callback is kept as "overage:isFinish", for example "1:true" after the
     * 13-or-older button. listened keeps what the age option listener receives.
     */
    private final List<String> answers = new ArrayList<>();
    private final List<Boolean> listened = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.set(activity);
    }

    private void config(String key, String value) {
        // Remote settings are read from the "online_config" preferences file, and each key holds a
        // string.
        activity.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private void stored(String age, long daysSinceShown) {
        SharedPrefsUtils.getInstance().putString("IS_AGE_ABOVE_13", age);
        SharedPrefsUtils.getInstance().putLong("show_dialog_time", System.currentTimeMillis() - daysSinceShown * DAY);
    }

    /** Calls showAge for type "1" and tells whether a dialog opened. */
    private boolean show(AgeProvider provider) {
        provider.setAgeOptionListener(listened::add);
        provider.showAge(activity, "1", (overage, isFinish) -> answers.add(overage + ":" + isFinish));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void showsDialogAndKeepsTheAnswer() {
        config("age_control", "1");
        AgeProvider provider = new AgeVerifier();

        assertTrue(show(provider));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("1:true"), answers);
        assertEquals(List.of(true), listened);
        assertEquals("1", provider.getAgeValue());
        // A fresh AgeVerifier reads the same answer, so the choice outlives the instance that
        // asked.
        assertEquals("1", new AgeVerifier().getAgeValue());
        // The click is also logged under the statistics tag as an age_dialog event carrying
        // age_above_click.
        assertTrue(ShadowLog.getLogsForTag(StatisticUtils.TAG).stream()
                .anyMatch(log -> log.msg.contains("age_dialog") && log.msg.contains("age_above_click")));
    }

    @Test
    public void underThirteenAndBackAreKept() {
        config("age_control", "1");
        AgeVerifier provider = new AgeVerifier();
        assertTrue(show(provider));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", provider.getAgeValue());

        // A stored age of "0" with a show time of now still opens the dialog under age_control "1"
        // when no interval is set.
        stored("0", 0);
        provider = new AgeVerifier();
        assertTrue(show(provider));
        // Back cancels the dialog, which reports "3" with false and stores "3" as the age.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("2:true", "3:false"), answers);
        assertEquals(List.of(true, false), listened);
        assertEquals("3", provider.getAgeValue());
    }

    @Test
    public void noDialogDueGivesCurrentAgeAtOnce() {
        config("age_control", "2");
        stored("1", 100);

        assertFalse(show(new AgeVerifier()));
        // When no dialog is due, the callback gets the stored age at once with false, and the
        // option listener is not called.
        assertEquals(List.of("1:false"), answers);
        assertTrue(listened.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unansweredRuleWaitsADayOnlyWithIntervalOne() {
        config("age_control", "1");
        // An unanswered age of "3", shown just now, is asked again when no interval is configured.
        stored("3", 0);
        assertTrue(show(new AgeVerifier()));

        // Clears the latest dialog so the next check can't see the one opened above.
        ShadowDialog.reset();
        // With age_dialog_interval "1", a stored "4" shown today is not asked again, while "0"
        // shown a day ago is.
        config("age_dialog_interval", "1");
        stored("4", 0);
        assertFalse(show(new AgeVerifier()));
        stored("0", 1);
        assertTrue(show(new AgeVerifier()));
    }

    @Test
    public void retryRuleCountsDaysPerAge() {
        config("age_control", "1");
        config("adult_retry_interval", "30");
        config("child_retry_interval", "7");
        // Age "1" waits adult_retry_interval days, so 29 days give no dialog and 30 do. Age "2"
        // waits child_retry_interval, so 6 give none and 7 do.
        stored("1", 29);
        assertFalse(show(new AgeVerifier()));
        stored("1", 30);
        assertTrue(show(new AgeVerifier()));

        ShadowDialog.reset();
        stored("2", 6);
        assertFalse(show(new AgeVerifier()));
        stored("2", 7);
        assertTrue(show(new AgeVerifier()));
    }
}
