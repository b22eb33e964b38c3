/*
 * Robolectric base for the test classes here. The main looper is paused, so posted work runs only
 * when a test idles it.
 */
package net.obmetra.zdravo;

import com.android.vending.billing.util.IabHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;

/** Each test starts on a fresh app: ORMLite's shared helper and recorded purchases are dropped. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    @After
    public void resetApp() throws Exception {
        IabHelper.clearPurchasesForTest();
        for (String name : new String[] {"helper", "instanceCount", "wasClosed"}) {
            Field f = OpenHelperManager.class.getDeclaredField(name);
            f.setAccessible(true);
            // Sets helper back to null, instanceCount to 0 and wasClosed to false, which lets the
            // next getHelper create a helper for the new test application.
            f.set(null, name.equals("helper") ? null : name.equals("instanceCount") ? (Object) 0 : false);
        }
    }
}
