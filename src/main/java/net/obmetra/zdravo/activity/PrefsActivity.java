/*
 * Hosts the preferences screen and acts as the callback target for email validation, theme
 * switching and database export and import. Export and import run as ExportWork and ImportWork
 * tasks. Each task reference is stored on the preferences fragment's taskSaver, so a recreated
 * activity can read it back in onCreate and link it to the new instance. Import first asks for a
 * file with ACTION_GET_CONTENT (request 101). If nothing can handle that, it falls back to the
 * bundled file browser (request 2). onActivityResult turns either result into a path, checks it
 * and starts the import. The email validation callbacks switch the indeterminate progress bar and
 * taskIsWorking, and that flag blocks back navigation.
 */
package net.obmetra.zdravo.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.List;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.habitizer_library.model.motivators.Friend;
import net.obmetra.zdravo.habitizer_library.tasks.EmailAccValidationCallbacks;
import net.obmetra.zdravo.habitizer_library.tasks.ExportWork;
import net.obmetra.zdravo.habitizer_library.tasks.ImportWork;
import net.obmetra.zdravo.habitizer_library.ui.fragments.AbsPreference;
import net.obmetra.zdravo.habitizer_library.ui.widgets.preferences.IExportImport;
import net.obmetra.zdravo.habitizer_library.ui.widgets.preferences.IThemeSwitcher;
import net.obmetra.zdravo.habitizer_library.utils.ThemeSwitcher;
import net.obmetra.zdravo.habitizer_library.utils.socials.SocialUtils;

import ua.com.vassiliev.androidfilebrowser.FileBrowserActivity;

public class PrefsActivity extends BaseActivity implements
        EmailAccValidationCallbacks, IThemeSwitcher, IExportImport {

    protected Activity activity;

    protected ExportWork exp;
    protected ImportWork imp;

    /**
     * Set only by the email validation callbacks; export and import never change it.
     */
    private boolean taskIsWorking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeSwitcher.switchTheme(this, true);

        // A fresh start loads the PREFERENCES fragment. On recreation, the fragment field must
        // already hold an AbsPreference, or the casts below throw ClassCastException.
        if (savedInstanceState == null)
            onFragmentChanged(OnFragmentChangeListener.FragmentsType.PREFERENCES, null);
        else {
            // A null task means none was started; otherwise link hands the running task this new
            // activity instance.
            exp = ((AbsPreference) fragment).taskSaver.ew;
            if (exp != null)
                exp.link(this);

            imp = ((AbsPreference) fragment).taskSaver.iw;
            if (imp != null)
                imp.link(this);
        }

        activity = this;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home toggles the sliding menu only when the is600sw resource is false.
                // Otherwise, and for every other item, the method returns false, leaving the item
                // unhandled.
                if (!getResources().getBoolean(R.bool.is600sw)) {
                    getSlidingMenu().toggle();
                    handled = true;
                }
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while an email validation runs.
        if (!taskIsWorking)
            super.onBackPressed();
    }

    @Override
    public void onPreEmailValidation() {
        setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);
        taskIsWorking = true;
    }

    @Override
    public void onEmailValidationProgressUpdate(int percent) {
        // percent is not shown; each update re-asserts the spinner and the flag.
        setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);
        taskIsWorking = true;
    }

    @Override
    public void onEmailValidationCancel() {
        setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
        taskIsWorking = false;
    }

    @Override
    public void onPostEmailValidation(boolean succeed) {
        setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
        // The flag must be cleared before onBackPressed below, or that call would be ignored and
        // the screen would stay open after a successful validation.
        taskIsWorking = false;

        if (succeed) {
            Log.d("DEBUG", "EmailAccount validation --> Succeed");
            spManager.setUserAuthenticateIn(Friend.SocialNetwork.EMAIL, true);
            SocialUtils.notifyAuthChanges(this);
            onBackPressed();

        } else {
            spManager.setUserAuthenticateIn(Friend.SocialNetwork.EMAIL, false);
            Toast.makeText(
                    this,
                    getString(R.string.motivator_email_verification_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean switchTheme() {
        ThemeSwitcher.restartActivity(this);
        return true;
    }

    @Override
    public void exportDatabase() {
        // A new task is created on each call and stored on taskSaver after execute, so onCreate
        // can relink it after recreation.
        exp = new ExportWork(this);
        exp.link(this);
        exp.execute();
        ((AbsPreference) fragment).taskSaver.ew = exp;
    }

    @Override
    public void importDatabase() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is offered; the file is filtered by extension later in
            // onActivityResult.
            intent.setType("*/*");
            startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            // No activity handles GET_CONTENT, so the bundled file browser is started with request
            // code 2 instead.
            Intent fileExploreIntent = new Intent(
                    "ua.com.vassiliev.androidfilebrowser.SELECT_FILE_ACTION", null, this,
                    FileBrowserActivity.class);
            startActivityForResult(fileExploreIntent, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragmentList = this.getSupportFragmentManager().getFragments();

        // The result is passed to each non-null fragment before this activity handles its own
        // request codes.
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Only the two import requests with result data go on; resultCode is not examined.
        if ((requestCode == 101 || requestCode == 2) && data != null) {
            String filePath = "";

            if (requestCode == 2) {
                // The file browser returns a plain filesystem path in this extra.
                filePath = data
                        .getStringExtra("ua.com.vassiliev.androidfilebrowser.filePathRet");
            } else {
                // For Android 4.4
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        && ("content".equalsIgnoreCase(data.getData()
                        .getScheme()))
                        && ("com.android.externalstorage.documents"
                        .equals(data.getData().getAuthority()))
                        && (DocumentsContract.isDocumentUri(this, data.getData()))) {
                    String docId;

                    try {
                        docId = DocumentsContract.getDocumentId(data.getData());
                        // For example, document id "primary:Download/a.ext" gives the primary
                        // storage root plus "Download/a.ext", and "1234-5678:a.ext" gives
                        // "/storage/1234-5678/a.ext" on that removable volume. Parts after the
                        // first colon are joined without the colon.
                        String[] split = docId.split(":");
                        filePath = ("primary".equalsIgnoreCase(split[0])
                                ? Environment.getExternalStorageDirectory().getPath()
                                : "/storage/" + split[0]) + File.separator;
                        for (int i = 1; i < split.length; i++) {
                            filePath += split[i];
                        }
                    } catch (Exception e) {
                    }
                } else {
                    filePath = data.getData().getPath();
                }
            }

            File resource = new File(filePath);

            // Checks run in order: missing or unreadable file, then an extension other than
            // export_file_extension, and only then the import. A name without that extension is
            // rejected.
            if (!resource.exists() || !resource.canRead())
            {
                Toast.makeText(this, R.string.activity_pref_toast_file_damaged, Toast.LENGTH_SHORT).show();
            } else if (!resource.getName().endsWith("." + getResources().getString(R.string.export_file_extension))) {
                Toast.makeText(this, R.string.activity_pref_toast_file_invalid, Toast.LENGTH_SHORT).show();
            } else {
                importDB(resource);
            }
        }
    }

    /**
     * Mirrors exportDatabase: the task is created, linked and started, then stored on taskSaver
     * for relinking after recreation.
     */
    private void importDB(File resource) {
        imp = new ImportWork(this);
        imp.link(this);
        imp.execute(resource);
        ((AbsPreference) fragment).taskSaver.iw = imp;
    }
}
