package app.controlcenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ralrefen.openlauncher.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Robolectric has no Play Store: billing is unavailable and the premium flags stay off. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckTest {
    @Test
    public void unavailableBillingLeavesPremiumOff() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        app.verifyPurchases();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the check ran", ShadowLog.getLogs().stream().anyMatch(log -> "updatePurchase".equals(log.msg)));
        SharedPreferences metrics = app.getSharedPreferences("base_metrics", Context.MODE_PRIVATE);
        assertFalse(metrics.getBoolean("subs_premium_month", false));
        assertFalse(metrics.getBoolean("subs_premium_year", false));
    }
}
