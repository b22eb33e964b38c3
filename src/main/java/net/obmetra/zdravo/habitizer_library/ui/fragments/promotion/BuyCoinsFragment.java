package net.obmetra.zdravo.habitizer_library.ui.fragments.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.model.billing.IPurchaseProcessorContainer;
import net.obmetra.zdravo.habitizer_library.utils.PurchaseProcessor;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;

/**
 * Lists the coin packs with a buy button each and shows the user's coin count.
 */
public class BuyCoinsFragment extends SherlockFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private TextView count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getSherlockActivity().getSupportActionBar().setTitle(R.string.buy_coins_title);
        View v = inflater.inflate(R.layout.buy_coins, container, false);
        count = (TextView) v.findViewById(R.id.buy_coins_count);
        ViewGroup list = (ViewGroup) v.findViewById(R.id.buy_coins_list);
        for (final PurchaseProcessor.ItemName pack : PurchaseProcessor.ItemName.values()) {
            if (pack.getCoins() == 0) continue;
            Button buy = new Button(getActivity());
            buy.setText(getString(R.string.buy_coins_pack, pack.getCoins()));
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((IPurchaseProcessorContainer) getActivity()).getPurchaseProcessor().processOrder(pack);
                }
            });
            list.addView(buy);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        coinPrefs().registerOnSharedPreferenceChangeListener(this);
        showCount();
    }

    @Override
    public void onStop() {
        super.onStop();
        coinPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        showCount();
    }

    private SharedPreferences coinPrefs() {
        return getActivity().getSharedPreferences("bets_user_total", Context.MODE_PRIVATE);
    }

    private void showCount() {
        count.setText(getString(R.string.buy_coins_count,
                SharedPrefsManager.getInstance(getActivity()).getBetsCount()));
    }
}
