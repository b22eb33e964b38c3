/*
 * Shows the About screen: the version name and code passed in as arguments, a button that opens
 * the user license, and PRO promotion texts that are hidden once the PRO key is bought. Tapping
 * the upgrade text hands the purchase to the hosting BaseActivity. The action bar's home item
 * toggles the sliding menu.
 */
package net.obmetra.zdravo.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.BaseActivity;
import net.obmetra.zdravo.activity.UserLicenseActivity;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

public class AboutFragment extends SherlockFragment {
	
	/**
	 * Основен конструктор на фрагмента
	 */
	public AboutFragment() {
		setHasOptionsMenu(true);
        // The instance is kept across configuration changes, and the options menu flag lets
        // onOptionsItemSelected receive the home item.
        setRetainInstance(true);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getSherlockActivity().getSupportActionBar().show();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.fragment_about_title);

		View v = inflater.inflate(R.layout.fragment_about, null);

		// Whoever creates the fragment must set arguments holding the strings version_name and
		// version_code, which are shown as given.
		Bundle b = getArguments();
		TextView version = (TextView) v.findViewById(R.id.fragment_about_version_name);
		version.setText(b.getString("version_name"));
		TextView version_code = (TextView) v.findViewById(R.id.fragment_about_version_code);
		version_code.setText(b.getString("version_code"));


		TextView whyPro = (TextView) v.findViewById(R.id.fragment_about_why_pro);
		TextView upgradePro = (TextView) v.findViewById(R.id.upgrade_to_pro);
		Button readLicense = (Button) v.findViewById(R.id.fragment_about_read_license);

		readLicense.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), UserLicenseActivity.class));
			}
		});

		/* Ако юзъра е купил версията, изчезват промо текстовете.
		 */
		if(SharedPrefsManager.getInstance(getActivity()).isPROkeyBought()) {
			whyPro.setVisibility(View.GONE);
			upgradePro.setVisibility(View.GONE);
		}

		/** 
		 * Предлага закупуване на по-добрата версия.
		 */
		upgradePro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).upgradeToPro();
			}
		});

		return v;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled here and reported as consumed; any other item goes to the
		// superclass, and its answer is returned.
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				((AbsBaseActivity) getActivity()).toggleSlidingMenuIfAvailable();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
}
