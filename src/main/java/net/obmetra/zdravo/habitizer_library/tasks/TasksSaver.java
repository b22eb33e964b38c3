/*
 * Holds references to one export task and two import tasks.
 */
package net.obmetra.zdravo.habitizer_library.tasks;

public class TasksSaver {
    public ExportWork ew;
    public ImportWork iw;
    public ImportLiteWork ilw;
}
