/*
 * Shows the license text, parsed as HTML from a string resource, with decline and accept buttons.
 * Decline just finishes the activity. Accept records the confirmation in SharedPrefsManager. It
 * then opens ActiveHabitsActivity when active habits exist, or AddHabitActivity otherwise, and
 * finishes so back does not return here. Each resume calls BaseActivity.notifyFacebook.
 */
package net.obmetra.zdravo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

public class UserLicenseActivity extends SherlockActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_license);

        ((TextView) findViewById(R.id.user_license_text)).setText(Html.fromHtml(getResources().getString(R.string.eula)));
        findViewById(R.id.user_license_decline_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining finishes without calling setIsConfirmed, so nothing about the choice
                // is stored here.
                finish();
            }
        });

        findViewById(R.id.user_license_accept_btn).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefsManager spManager = SharedPrefsManager.getInstance(getApplicationContext());

                // The confirmation is stored before navigating, so it is saved whichever screen
                // opens next.
                spManager.setIsConfirmed(true);

                if (spManager.hasActiveHabits()) {
                    Intent intent = new Intent(getApplicationContext(), ActiveHabitsActivity.class);
                    startActivity(intent);
                    }
                else{
                    Intent intent = new Intent(getApplicationContext(), AddHabitActivity.class);
                    startActivity(intent);
                }
                // Finishing after startActivity removes this screen from the back stack.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.notifyFacebook(this);
    }
}
