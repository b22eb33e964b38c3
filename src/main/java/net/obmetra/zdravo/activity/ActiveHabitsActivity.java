/*
 * Shows the habit list and, above it, a once-a-day advice pane. onResume keeps a last-update time
 * in the activity's private preferences; when the day has moved on it raises SHOW_ADVICE and
 * clears DA_WAS_CLOSED. After the next layout pass the pane is sized for the orientation and
 * showDayAdviceIfNeeded picks or reloads the day's advice, expanding the pane unless it was closed
 * that day. onStop hides the pane again, so each resume starts from a hidden pane.
 */
package net.obmetra.zdravo.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import net.obmetra.zdravo.DatabaseHelper;
import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.habitizer_library.listeners.SwipeDismissTouchListener;
import net.obmetra.zdravo.habitizer_library.model.advice.Advice;
import net.obmetra.zdravo.habitizer_library.utils.DateFormatTransformer;
import net.obmetra.zdravo.habitizer_library.utils.HabitizerAnimations;

public class ActiveHabitsActivity extends BaseActivity {

    Map<String, Float> testResult;
    ListView listView;
    OnFragmentChangeListener.FragmentsType screenFragment;

    private final static int DAY = 8640000;
    private final static String DAY_AVICE_ID = "day_advice_ID";
    public final static String SHOW_ADVICE = "advice_state";
    public final static String DA_WAS_CLOSED = "DA_was_closed";
    private final static String TAG = "ActiveHabitsActivity";
    private final static double RATIO_SCREEN_WIDTH = 0.8;
    private final static String HINT_UPDATE_TIME = "last_update_time";

    private long lastUpdateTime = 0;
    private RelativeLayout advicePane;
    private TextView adviceTxt;
    private TextView adviceSaid;
    private ImageView closeAPane;

    private DatabaseHelper helper;
    private Advice.AdviceDB adviceDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only on a fresh start, not when the activity is being restored from saved state.
        if (savedInstanceState == null) {
            onFragmentChanged(OnFragmentChangeListener.FragmentsType.ALL_TASKS, null);
        }

        adviceDB = getInitialAdvicesDB();

        advicePane = (RelativeLayout) findViewById(R.id.advice_pane);
        adviceTxt = (TextView) findViewById(R.id.advice_text);
        adviceSaid = (TextView) findViewById(R.id.advice_said);
        closeAPane = (ImageView) findViewById(R.id.close_advice_pane);
        // Swiping the pane away removes it from its parent layout but, unlike the close icon, does
        // not set DA_WAS_CLOSED.
        SwipeDismissTouchListener touchListener = new SwipeDismissTouchListener(
                advicePane,
                null,
                new SwipeDismissTouchListener.OnDismissCallback() {
                    @Override
                    public void onDismiss(View view, Object token) {
                        ((RelativeLayout) view.getParent()).removeView(view);
                    }
                });

        advicePane.setOnTouchListener(touchListener);

        closeAPane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is stored before the pane collapses; it
                // keeps the advice hidden until onResume sees a new day.
                getPreferences(MODE_PRIVATE).edit().putBoolean(DA_WAS_CLOSED, true).commit();
                HabitizerAnimations.animationCollapse(advicePane);
            }
        });

        helper = (DatabaseHelper) getDatabaseHelper();

    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        Calendar today = DateFormatTransformer.getInstanceOfDay();
        Calendar lastDay = DateFormatTransformer.getInstanceOfDay();
        long now = today.getTimeInMillis();

        // 0 means no advice time was ever stored: the current time is saved and SHOW_ADVICE
        // raised, while lastDay keeps its own getInstanceOfDay value for the comparison below.
        long lastDayAdviceTime = prefs.getLong(HINT_UPDATE_TIME, 0);

        if(lastDayAdviceTime == 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(HINT_UPDATE_TIME, now);
            editor.putBoolean(SHOW_ADVICE, true);
            editor.apply();
        }
        else {
            lastDay.setTimeInMillis(lastDayAdviceTime);
        }

        // Calendar.compareTo returns 1 only when today is later than the stored time, e.g. stored
        // yesterday and resumed today; then a new advice is requested and yesterday's close is
        // forgotten.
        if (today.compareTo(lastDay) == 1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(HINT_UPDATE_TIME, now);
            editor.putBoolean(SHOW_ADVICE, true);
            editor.putBoolean(DA_WAS_CLOSED, false);
            editor.apply();
        }

        // Width is set from a layout callback, and the listener removes itself on its first call
        // so it runs once per registration.
        ViewTreeObserver vto = advicePane.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    advicePane.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        DisplayMetrics dMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
                        // In landscape the pane takes 0.8 of the screen width, e.g. 1920 px gives
                        // 1536 px; in portrait it fills the parent.
                        advicePane.getLayoutParams().width = (int) (dMetrics.widthPixels * RATIO_SCREEN_WIDTH);
                    } else {
                        advicePane.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }

                    showDayAdviceIfNeeded();
                }
            });
        }

    }

    private void showDayAdviceIfNeeded() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        boolean isDayAdvicesOn = settings.getBoolean(getResources().getString(R.string.pr_day_advice_key), true);
        // All three must hold: the day-advice setting (on by default), the PRO key, and at least
        // one active habit.
        if (isDayAdvicesOn && spManager.isPROkeyBought() && spManager.hasActiveHabits()) {

            Advice dAdvice;
            // A random advice is drawn only while the flag is raised; its id is stored and the
            // flag cleared, so later resumes the same day reload that advice by id, falling back
            // to id 1 if none was stored.
            if (prefs.getBoolean(SHOW_ADVICE, false)) {
                dAdvice = helper.getRandomAdvice(adviceDB);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(DAY_AVICE_ID, dAdvice.getId());
                editor.putBoolean(SHOW_ADVICE, false);
                editor.apply();
            } else {
                dAdvice = helper.getAdviceById(prefs.getInt(DAY_AVICE_ID, 1));
            }

            boolean isDayAdviceWasClosedToday = prefs.getBoolean(DA_WAS_CLOSED, false);
            if (!isDayAdviceWasClosedToday) {
                adviceTxt.setText(dAdvice.getTextContent());
                String author = dAdvice.getAuthor();
                // Without an author the attribution line is hidden instead of keeping text from an
                // earlier advice.
                if (author != null) {
                    adviceSaid.setText("- " + author);
                    adviceSaid.setVisibility(View.VISIBLE);
                } else {
                    adviceSaid.setVisibility(View.GONE);
                }
                HabitizerAnimations.animationExpand(advicePane);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The pane is hidden on stop; showDayAdviceIfNeeded expands it again on a later resume if
        // its conditions still hold.
        advicePane.clearAnimation();
        advicePane.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
