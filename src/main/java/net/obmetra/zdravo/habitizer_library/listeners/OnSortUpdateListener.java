package net.obmetra.zdravo.habitizer_library.listeners;

public interface OnSortUpdateListener {
	void setSortType(SortType type);

	/** Stored by its ordinal (SharedPrefsManager.setSelectedSort). */
	enum SortType { BY_CATEGORY, BY_NAME, BY_TIME }
}
