/*
 * Exercises the billing and reminder flows: the PRO upgrade, coin packs, reminder alarms and
 * notifications, and the home widget. Purchases go through the billing helper stub, so a purchase
 * succeeds only if recordPurchaseForTest named its SKU first. Because the looper is paused, every
 * action that posts work is followed by idleMainLooper before the asserts. The fields are built
 * anew for each test instance, after the previous test's reset has run.
 */
package net.obmetra.zdravo;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import net.obmetra.zdravo.activity.*;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener.FragmentsType;
import net.obmetra.zdravo.habitizer_library.model.goal.*;
import net.obmetra.zdravo.habitizer_library.utils.PromotionsHelper;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;
import net.obmetra.zdravo.ui.widgets.home.StatusWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BillingRemindJobsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPrefsManager prefs = SharedPrefsManager.getInstance(app);
    private final DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));

    {
        // Runs every AsyncTask inline on the calling thread, so database and billing work has
        // finished when a click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds the activity through its whole start-up, then runs what the start-up posted to the
     * paused main looper.
     */
    private <T extends BaseActivity> T start(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void click(BaseActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Uses the first goal of the first DEFAULT_HABITIZER category, with a reminder time of 8:30.
     * Creating the target goal is what schedules or skips the reminder alarm.
     */
    private TargetGoal habit(boolean remind) {
        Goal goal = helper.getGoals(helper.getCategories(Goal.GoalDB.DEFAULT_HABITIZER).get(0)).get(0);
        goal.setHasNotification(remind);
        goal.setNotificationTime("8:30");
        return helper.createTargetGoal(goal, null);
    }

    private void send(PendingIntent intent) throws Exception {
        intent.send();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void upgradeToProEndsUnpaid() {
        AboutActivity about = start(AboutActivity.class);
        click(about, R.id.upgrade_to_pro);
        // Calls onFragmentChanged directly to show the compare fragment, then idles so that the
        // fragment's views exist before promo_family_link is clicked.
        about.onFragmentChanged(FragmentsType.PROMO_COMPARE, null);
        ShadowLooper.idleMainLooper();
        click(about, R.id.promo_family_link);
        assertNull(about.findViewById(R.id.promo_family_link));
        click(about, R.id.promo_upgrade);
        // With no SKU recorded, the purchase flow reports failure, so the latest of the two toasts
        // is "Not paid" and the PRO flag stays unset.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Not paid", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isPROkeyBought());
    }

    @Test
    public void coinOrderEndsUnpaid() {
        BuyCoinActivity activity = start(BuyCoinActivity.class);
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.list_reminders);
        ViewGroup packs = (ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        // The pack list is the first grandchild of list_reminders. It has three rows, and row 1 is
        // the 50-coin pack.
        assertEquals(3, packs.getChildCount());
        assertEquals("Buy 50 coins", ((TextView) packs.getChildAt(1)).getText());
        packs.getChildAt(1).performClick();
        assertEquals(0, prefs.getBetsCount());
        // The first click comes before any SKU is recorded, so it credits nothing. After coins_50
        // is recorded, two clicks leave 50 coins, not 100, so the one recorded purchase is
        // credited once.
        IabHelper.recordPurchaseForTest("coins_50");
        packs.getChildAt(1).performClick();
        packs.getChildAt(1).performClick();
        assertEquals(50, prefs.getBetsCount());
    }

    @Test
    public void proPurchaseLoadsPacks() {
        MotivatorsActivity activity = start(MotivatorsActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Keeps the first adapter, so the test can check later that returning from the promo
        // screen builds a new one.
        Object adapter = pager.getAdapter();
        assertNotNull(adapter);
        PromotionsHelper.showAdvertisement(activity);
        ShadowLooper.idleMainLooper();
        IabHelper.recordPurchaseForTest("premium_key");
        click(activity, R.id.promo_upgrade);
        assertFalse(helper.getCategories(Goal.GoalDB.WOMAN).isEmpty());
        assertFalse(helper.getCategories(Goal.GoalDB.PRODUCTIVITY).isEmpty());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertNotNull(pager.getAdapter());
        assertNotSame(adapter, pager.getAdapter());
    }

    @Test
    public void reminderPostsNotification() throws Exception {
        TargetGoal target = habit(true);
        // Creating a reminded target goal leaves a pending alarm whose PendingIntent goes to
        // NotificationReceiver.
        PendingIntent reminder = alarms.peekNextScheduledAlarm().operation;
        assertEquals(".notifications.NotificationReceiver",
                shadowOf(reminder).getSavedIntent().getComponent().getShortClassName());
        send(reminder);
        Notification n = notes.getAllNotifications().get(0);
        assertEquals(target.getGoal().getText(), n.extras.getString(Notification.EXTRA_TEXT));
        // Firing the notification's content intent must open CheckActivity.
        send(n.contentIntent);
        assertEquals(CheckActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmOnlyWhileRemindedAndDue() throws Exception {
        habit(false);
        assertNull(alarms.peekNextScheduledAlarm());
        TargetGoal target = habit(true);
        PendingIntent reminder = alarms.peekNextScheduledAlarm().operation;
        // Finishing the target goal cancels its alarm. Firing the old PendingIntent afterwards
        // must post no notification.
        helper.finishTargetGoal(target, false);
        assertNull(alarms.peekNextScheduledAlarm());
        send(reminder);
        assertTrue(notes.getAllNotifications().isEmpty());
    }

    @Test
    public void widgetUpdatesOnStop() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(StatusWidget.class, R.layout.widget_status);
        TargetGoal target = habit(false);
        // Stopping ActiveHabitsActivity is what refreshes the widget. With one unreminded habit,
        // the header reads "1 habits, 1 to check today" and the row starts with an open circle.
        Robolectric.buildActivity(ActiveHabitsActivity.class).setup().stop();
        ShadowLooper.idleMainLooper();
        ViewGroup view = (ViewGroup) widgets.getViewFor(id);
        assertEquals("1 habits, 1 to check today", ((TextView) view.getChildAt(0)).getText());
        assertEquals("○ " + target.getGoal().getText(), ((TextView) view.getChildAt(1)).getText());
    }
}
