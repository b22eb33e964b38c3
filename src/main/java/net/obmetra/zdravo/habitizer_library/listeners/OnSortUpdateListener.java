package net.obmetra.zdravo.habitizer_library.listeners;

/**
 * Takes a new sort order; SortType ordinals double as the saved preference value.
 */
public interface OnSortUpdateListener {
	void setSortType(SortType type);

	enum SortType { BY_CATEGORY, BY_NAME, BY_TIME }
}
