package net.obmetra.zdravo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.icegreen.greenmail.util.*;

import net.obmetra.zdravo.activity.*;
import net.obmetra.zdravo.habitizer_library.model.motivators.*;
import net.obmetra.zdravo.habitizer_library.ui.fragments.socials.EmailConfiguration.UserEmailAccount;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;
import net.obmetra.zdravo.services.PostService;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class MotivJobsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPrefsManager sp = SharedPrefsManager.getInstance(app);
    private GreenMail mail;

    @Before
    public void startMail() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mail = new GreenMail(new ServerSetup(Integer.parseInt(app.getString(R.string.smtp_port)), "127.0.0.1", "smtp"));
        mail.start();
        mail.setUser("me@x.org", "pw");
    }

    @After
    public void stopMail() {
        // Stopping the server frees the port for the next test's server.
        mail.stop();
    }

    /**
     * Selects a pager page and fires the add_new menu item on the fragment shown. It returns the
     * activity that was started, or null if that page starts none.
     */
    private Intent add(MotivatorsActivity a, int page) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(page);
        ((SherlockFragment) a.getFragment()).onOptionsItemSelected(new MenuBuilder(a).add(0, R.id.add_new, 0, ""));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void motivators() {
        MotivatorsActivity a = Robolectric.buildActivity(MotivatorsActivity.class, new Intent()).setup().get();
        idleMainLooper();
        assertEquals(3, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        // Page 1 of the three starts nothing on add. Page 0 opens MotivatorConfig.
        assertNull(add(a, 1));
        Intent config = add(a, 0);
        Activity c = Robolectric.buildActivity(MotivatorConfig.class, config).setup().get();
        ((EditText) c.findViewById(R.id.motivator_friend_address)).setText("an@x.org");
        c.findViewById(R.id.motivator_add_friend).performClick();
        c.findViewById(R.id.motivator_save).performClick();
        // Activities built separately do not pass results to each other, so the config screen's
        // result code and intent are handed back by hand.
        shadowOf(a).receiveResult(config, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idleMainLooper();
        Motivator saved = a.getDatabaseHelper().getCurrentMotivators(Motivator.State.INACTIVE).get(0);
        assertEquals(MotivatorType.PUBLIC_PROMISE, saved.getType());
        assertEquals("an@x.org", saved.getFriends().get(0).getAddress());
        a.findViewById(R.id.motivator_edit).performClick();
        // The edit intent carries the saved motivator with the same id.
        assertEquals(saved.getId(), ((Motivator) shadowOf(a).getNextStartedActivity().getSerializableExtra("motivator")).getId());
        a.findViewById(R.id.motivator_remove).performClick();
        assertTrue(a.getDatabaseHelper().getCurrentMotivators(Motivator.State.INACTIVE).isEmpty());
    }

    @Test
    public void accountValidation() {
        Motivator m = new Motivator(MotivatorType.BET, new Content(), Motivator.State.INACTIVE, "");
        Activity c = Robolectric.buildActivity(MotivatorConfig.class, new Intent().putExtra("motivator", m)).setup().get();
        c.findViewById(R.id.motivator_setup_account).performClick();
        idleMainLooper();
        ((EditText) c.findViewById(R.id.motivator_email_user)).setText("me@x.org");
        // The first password, "no", fails against the GreenMail user and shows the verification
        // error. The second, "pw", matches it. Before each try the account must still be
        // unauthenticated.
        for (String password : new String[] {"no", "pw"}) {
            assertFalse(sp.isUserAuthenticateIn(Friend.SocialNetwork.EMAIL));
            ((EditText) c.findViewById(R.id.motivator_email_password)).setText(password);
            c.findViewById(R.id.motivator_email_validate).performClick();
            idleMainLooper();
        }
        assertEquals(c.getString(R.string.motivator_email_verification_error), ShadowToast.getTextOfLatestToast());
        assertTrue(sp.isUserAuthenticateIn(Friend.SocialNetwork.EMAIL));
        // After a successful validation the login form is gone.
        assertNull(c.findViewById(R.id.motivator_email_user));
    }

    @Test
    public void postsQueuedMotivator() throws Exception {
        sp.saveUserEmailAccount(new UserEmailAccount("me@x.org", "pw"));
        sp.setUserAuthenticateIn(Friend.SocialNetwork.EMAIL, true);
        DatabaseHelper h = new DatabaseHelper(app);
        Motivator m = new Motivator(MotivatorType.BET, new Content(), Motivator.State.INACTIVE, "");
        m.getContent().setMessage("Sorry");
        m.setFriends(new ArrayList<Friend>());
        m.getFriends().add(new Friend("Ann", "an@x.org", Friend.SocialNetwork.EMAIL));
        h.queueMotivator(h.createTargetGoal(h.getGoalDao().queryForAll().get(0), m));
        // The socials-auth broadcast, sent to the app's own package, makes it start PostService.
        // The service is then run by hand with that same intent.
        app.sendBroadcast(new Intent(app.getString(R.string.notification_change_in_socials_auth)).setPackage(app.getPackageName()));
        idleMainLooper();
        Intent s = shadowOf(app).getNextStartedService();
        assertEquals(PostService.class.getName(), s.getComponent().getClassName());
        Robolectric.buildIntentService(PostService.class, s).create().get().onHandleIntent(s);
        // The message body is the motivator's text, and sending empties the queue.
        assertEquals("Sorry", GreenMailUtil.getBody(mail.getReceivedMessages()[0]));
        assertTrue(h.getQueuedMotivators().isEmpty());
    }
}
