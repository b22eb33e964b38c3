/*
 * Gives the shared posting service this app's OrmLite database helper, obtained with the
 * application context on the first request and then reused.
 */
package net.obmetra.zdravo.services;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import net.obmetra.zdravo.DatabaseHelper;
import net.obmetra.zdravo.habitizer_library.service.AbsPostService;
import net.obmetra.zdravo.habitizer_library.utils.AbsDatabaseHelper;

public class PostService extends AbsPostService {

	/**
	 * Класът помощник за работа с базата данни
	 */
	DatabaseHelper helper;
	
	@Override
	public AbsDatabaseHelper getDatabaseHelper() {
		if (helper == null) {
			helper = OpenHelperManager.getHelper(getApplicationContext(), DatabaseHelper.class);
		}
		return helper;
	}
	
}
