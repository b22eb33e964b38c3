package net.obmetra.zdravo.habitizer_library.tasks;

/**
 * Holds the running export/import tasks while their activity is recreated.
 */
public class TasksSaver {
    public ExportWork ew;
    public ImportWork iw;
    public ImportLiteWork ilw;
}
