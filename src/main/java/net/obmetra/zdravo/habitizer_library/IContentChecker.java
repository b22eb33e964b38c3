package net.obmetra.zdravo.habitizer_library;

/**
 * A screen that can tell whether it holds unsaved changes.
 */
public interface IContentChecker {
    boolean isContentChanged();
}
