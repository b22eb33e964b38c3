/*
 * Activity showing the help screen, with the sliding menu opened only from the screen edge.
 */
package net.obmetra.zdravo.activity;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;

public class HelpActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start fragment
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        if (savedInstanceState == null) {
            onFragmentChanged(OnFragmentChangeListener.FragmentsType.HELP, null);
        }
    }
}
