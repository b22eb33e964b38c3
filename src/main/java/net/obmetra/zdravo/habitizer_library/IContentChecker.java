/*
 * Implemented by a fragment to report whether its content has changed.
 */
package net.obmetra.zdravo.habitizer_library;

public interface IContentChecker {
    boolean isContentChanged();
}
