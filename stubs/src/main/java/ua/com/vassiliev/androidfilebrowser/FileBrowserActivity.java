/*
 * Lists the external storage root sorted, opens a tapped folder in place, and finishes with the
 * tapped file's path as an extra.
 */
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

/** A stand-in for the file browser library: lists folders from the storage root and returns the file tapped. */
public class FileBrowserActivity extends ListActivity {
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File folder) {
        files = folder.listFiles();
        if (files == null) files = new File[0];
        Arrays.sort(files);
        setListAdapter(new ArrayAdapter<File>(this, android.R.layout.simple_list_item_1, files));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (files[position].isDirectory()) {
            show(files[position]);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("ua.com.vassiliev.androidfilebrowser.filePathRet",
                    files[position].getPath()));
            finish();
        }
    }
}
