package ua.com.vassiliev.androidfilebrowser;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/**
 * A stand-in for the file browser library's FileBrowserActivity: lists a folder (starting at the
 * external storage root), a tapped folder opens, a tapped file is returned (RESULT_OK) under
 * returnFileParameter. Back goes up one folder, from the root it cancels.
 */
public class FileBrowserActivity extends ListActivity {
    public static final String returnFileParameter = "ua.com.vassiliev.androidfilebrowser.filePathRet";

    private File root;
    private File dir;
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    private void show(File folder) {
        dir = folder;
        files = folder.listFiles();
        if (files == null) files = new File[0];
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++)
            names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
        setTitle(folder.getPath());
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = files[position];
        if (file.isDirectory()) {
            show(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(returnFileParameter, file.getPath()));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (dir.equals(root)) super.onBackPressed();
        else show(dir.getParentFile());
    }
}
