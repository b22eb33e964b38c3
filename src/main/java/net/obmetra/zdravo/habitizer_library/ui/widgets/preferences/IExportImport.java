package net.obmetra.zdravo.habitizer_library.ui.widgets.preferences;

/**
 * Implemented by the activity hosting the preferences; starts export or import of the habits.
 */
public interface IExportImport {
    void exportDatabase();

    void importDatabase();
}
