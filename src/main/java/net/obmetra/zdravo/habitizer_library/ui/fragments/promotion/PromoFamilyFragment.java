package net.obmetra.zdravo.habitizer_library.ui.fragments.promotion;

import net.obmetra.zdravo.R;

/**
 * The PRO packs (woman, productivity) with the same upgrade button.
 */
public class PromoFamilyFragment extends PromoTableFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.promo_family;
    }
}
