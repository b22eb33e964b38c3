/*
 * Settings row that, when clicked, asks its context to export or import the database depending on
 * the row's key; the context must implement IExportImport.
 */
package net.obmetra.zdravo.habitizer_library.ui.widgets.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/** The export row (key pr_export) or the import row. */
public class ExportImportPreference extends Preference {

    public ExportImportPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        // Any key other than "pr_export", including a missing one, means import.
        if ("pr_export".equals(getKey())) ((IExportImport) getContext()).exportDatabase();
        else ((IExportImport) getContext()).importDatabase();
    }
}
