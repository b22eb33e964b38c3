/*
 * Activity for configuring a motivator: it shows the preview fragment for the motivator in the
 * intent, collects friends chosen in a picker, and follows an email account validation task. While
 * validation runs, a progress indicator shows and Back is ignored; a successful validation records
 * email authentication and leaves the screen.
 */
package net.obmetra.zdravo.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.FriendsPickerListener;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.habitizer_library.model.motivators.Friend;
import net.obmetra.zdravo.habitizer_library.tasks.EmailAccValidationCallbacks;
import net.obmetra.zdravo.habitizer_library.utils.ThemeSwitcher;
import net.obmetra.zdravo.habitizer_library.utils.socials.SocialUtils;

public class MotivatorConfig extends BaseActivity implements FriendsPickerListener, EmailAccValidationCallbacks {
    /**
     * Accumulates picked friends across selections; getFriendsList hands out this same list, not a
     * copy.
     */
    private List<Friend> friendsList = new ArrayList<Friend>();
    /**
     * True from the start of an email validation until it ends or is cancelled; while true, Back
     * is blocked.
     */
    private boolean taskIsWorking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set theme
        ThemeSwitcher.switchTheme(this, true);

        // Start fragment
        if (savedInstanceState == null) {
            onFragmentChanged(OnFragmentChangeListener.FragmentsType.MOTIVATORS_CONFIG, getIntent().getSerializableExtra("motivator"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses made while validation runs are dropped, not deferred.
        if (!taskIsWorking) super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    @Override
    public void onFriendsSelectionEnd(List<Friend> friends) {
        Log.d("DEBUG", "Friends selected " + friends);
        // A null selection empties the list; a non-null one is appended, so repeated selections
        // add to earlier ones, duplicates included.
        if (friends == null) this.friendsList.clear();
        else this.friendsList.addAll(friends);
    }

    @Override
    public List<Friend> getFriendsList() {
        return this.friendsList;
    }

    /**
     * Email validation
     */
    @Override
    public void onPreEmailValidation() {
        setSupportProgressBarIndeterminateVisibility(true);
        this.taskIsWorking = true;
    }

    @Override
    public void onEmailValidationProgressUpdate(int percent) {
        setSupportProgressBarIndeterminateVisibility(true);
        this.taskIsWorking = true;
    }

    @Override
    public void onEmailValidationCancel() {
        setSupportProgressBarIndeterminateVisibility(false);
        this.taskIsWorking = false;
    }

    @Override
    public void onPostEmailValidation(boolean succeed) {
        setSupportProgressBarIndeterminateVisibility(false);
        // The flag is cleared before the success branch calls onBackPressed, otherwise that call
        // would be ignored.
        this.taskIsWorking = false;

        if (succeed) {
            Log.d("DEBUG", "EmailAccount validation --> Succeed");
            spManager.setUserAuthenticateIn(Friend.SocialNetwork.EMAIL, true);
            SocialUtils.notifyAuthChanges(this);
            onBackPressed();
        } else {
            // Failure stores email as not authenticated and shows an error toast, leaving the
            // screen open.
            spManager.setUserAuthenticateIn(Friend.SocialNetwork.EMAIL, false);
            Toast.makeText(this, getString(R.string.motivator_email_verification_error), Toast.LENGTH_LONG).show();
        }
    }
}
