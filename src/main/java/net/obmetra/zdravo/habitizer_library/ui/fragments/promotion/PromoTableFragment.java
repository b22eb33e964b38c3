/*
 * Shows the free-versus-PRO layout and routes its two buttons to the host activity. Upgrade goes
 * to UpToPremiumAction.upgradeToPro, and the family link opens the PROMO_FAMILY screen through
 * OnFragmentChangeListener. Subclasses swap the layout by overriding getLayoutId and inherit the
 * rest. The host must implement both interfaces for the clicks to work.
 */
package net.obmetra.zdravo.habitizer_library.ui.fragments.promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.UpToPremiumAction;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/** Free versus PRO with an upgrade button and, in this layout, a link to the PRO packs. */
public class PromoTableFragment extends SherlockFragment implements View.OnClickListener {

    /**
     * Layout hook read in onCreateView; the layout must contain promo_upgrade, while
     * promo_family_link is optional.
     */
    protected int getLayoutId() {
        return R.layout.promo_table;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        View upgrade = v.findViewById(R.id.promo_upgrade);
        // Users who already own the PRO key get no upgrade button; the listener is still attached
        // below, but a gone view takes no taps.
        if (SharedPrefsManager.getInstance(getActivity()).isPROkeyBought()) {
            upgrade.setVisibility(View.GONE);
        }
        upgrade.setOnClickListener(this);
        View family = v.findViewById(R.id.promo_family_link);
        // Layouts without the family link return null here and are skipped.
        if (family != null) family.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        // Only these two views get this listener, so any id other than promo_upgrade is the family
        // link.
        if (view.getId() == R.id.promo_upgrade) {
            ((UpToPremiumAction) getActivity()).upgradeToPro();
        } else {
            ((OnFragmentChangeListener) getActivity()).onFragmentChanged(
                    OnFragmentChangeListener.FragmentsType.PROMO_FAMILY, null);
        }
    }
}
