/*
 * Host contract for database export and import, called by ExportImportPreference on click.
 */
package net.obmetra.zdravo.habitizer_library.ui.widgets.preferences;

public interface IExportImport {
    void exportDatabase();

    void importDatabase();
}
