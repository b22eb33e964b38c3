package net.obmetra.zdravo.activity;

import android.os.Bundle;

import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;

public class AboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setTouchModeAbove(0);
        if (savedInstanceState == null) {
            onFragmentChanged(OnFragmentChangeListener.FragmentsType.ABOUT, null);
        }
    }
}
