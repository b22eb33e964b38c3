/*
 * Same screen and click handling as PromoTableFragment, built from the promo_family layout
 * instead.
 */
package net.obmetra.zdravo.habitizer_library.ui.fragments.promotion;

import net.obmetra.zdravo.R;

public class PromoFamilyFragment extends PromoTableFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.promo_family;
    }
}
