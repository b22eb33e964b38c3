/*
 * Builds a vertical list of buy buttons from PurchaseProcessor.ItemName. A tapped pack goes to the
 * purchase processor of the host activity, which runs the billing flow.
 */
package net.obmetra.zdravo.habitizer_library.ui.fragments.promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.habitizer_library.model.billing.IPurchaseProcessorContainer;
import net.obmetra.zdravo.habitizer_library.utils.PurchaseProcessor;

/** A buy button for each coin pack; the coin count shows in the menu. */
public class BuyCoinsFragment extends SherlockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getSherlockActivity().getSupportActionBar().setTitle(R.string.buy_coins_title);
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        // Buttons follow the enum's declaration order, so with the current items they read 10, 50,
        // 100.
        for (final PurchaseProcessor.ItemName pack : PurchaseProcessor.ItemName.values()) {
            // Zero-coin items are not coin packs; PremiumKEY has 0 coins and so gets no button
            // here.
            if (pack.getCoins() == 0) continue;
            Button buy = new Button(getActivity());
            buy.setText(getString(R.string.buy_coins_pack, pack.getCoins()));
            // The host activity must implement IPurchaseProcessorContainer, or the cast throws
            // ClassCastException on the first tap.
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((IPurchaseProcessorContainer) getActivity()).getPurchaseProcessor().processOrder(pack);
                }
            });
            list.addView(buy);
        }
        return list;
    }
}
