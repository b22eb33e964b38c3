/*
 * Shows the PRO comparison screen inside the app's own activity when one is at hand, and otherwise
 * opens AboutActivity.
 */
package net.obmetra.zdravo.habitizer_library.utils;

import android.content.Context;
import android.content.Intent;

import net.obmetra.zdravo.activity.AboutActivity;
import net.obmetra.zdravo.habitizer_library.activity.AbsBaseActivity;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;

/**
 * Opens the PRO promotion.
 */
public class PromotionsHelper {

    public static void showAdvertisement(Context context) {
        // AbsBaseActivity hosts switch to the PROMO_COMPARE fragment in place.
        if (context instanceof AbsBaseActivity) {
            ((AbsBaseActivity) context).onFragmentChanged(OnFragmentChangeListener.FragmentsType.PROMO_COMPARE, null);
        } else {
            // Other contexts, such as a service, are not activities, so starting an activity from
            // them needs FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(new Intent(context, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
