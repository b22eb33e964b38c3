/*
 * Adds nothing to AbsPreference and exposes that screen in this app's fragments package.
 */
package net.obmetra.zdravo.ui.fragments;

import net.obmetra.zdravo.habitizer_library.ui.fragments.AbsPreference;

public class Preference extends AbsPreference {
}
