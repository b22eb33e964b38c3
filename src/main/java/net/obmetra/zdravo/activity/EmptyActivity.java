/*
 * Entry activity that sets up app-wide dependencies and then forwards to the start screen: the
 * license screen until the user has confirmed it, afterwards either adding a habit or the active
 * habit list, with preferences opened on top after a theme change.
 */
package net.obmetra.zdravo.activity;

import android.content.Intent;
import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;

import java.util.Hashtable;

import net.obmetra.zdravo.habitizer_library.activity.AbsEmptyActivity;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;

public class EmptyActivity extends AbsEmptyActivity {
    @Override
    protected void setApplicationDependencies() {
        // Owners of the PRO key also get the WELLNESS goal database recorded as bought.
        if (spManager.isPROkeyBought()) {
            spManager.updateBoughtDatabases(Goal.GoalDB.WELLNESS);
        }

        // For Tapjoy.com integration
        String tapjoyAppID = "YOUR_TAPJOY_APP_ID";
        String tapjoySecretKey = "YOUR_TAPJOY_SECRET_KEY";
        // The connect callbacks only log the outcome; startup continues whichever way it goes.
        TapjoyConnect.requestTapjoyConnect(getApplicationContext(), tapjoyAppID, tapjoySecretKey,
                new Hashtable<String, String>(), new TapjoyConnectNotifier() {
            @Override
            public void connectSuccess() {
                Log.d("TAPJOY", "connect success");
            }
            @Override
            public void connectFail() {
                Log.d("TAPJOY", "connect fail");
            }
        });
    }

    @Override
    protected void redirectToStartActivity() {
        Intent intent;
        if (spManager.isConfirmed()) {
            if (!spManager.hasActiveHabits()) {
                intent = new Intent(this, AddHabitActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(this, ActiveHabitsActivity.class);
                startActivity(intent);
            }
            // Started after the habit screen so that preferences appear on top of it; the flag is
            // then cleared, so this happens once per theme change.
            if (spManager.isThemeChanged()) {
                intent = new Intent(this, PrefsActivity.class);
                startActivity(intent);
                spManager.setIsThemeChanged(false);
            }
        } else {
            intent = new Intent(this, UserLicenseActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This class does not extend BaseActivity, so it calls the shared static method to report
        // activation on each resume.
        BaseActivity.notifyFacebook(this);
    }
}
