/*
 * Fills in the shared add-habit fragment with this app's behavior: analytics for created, shared
 * and submitted habits, PRO gating for deleting custom habits, the preview dialog and the test
 * screen. Each analytics hook sends events to Google Analytics through EasyTracker. It mirrors
 * them as a single Flurry event whose parameters repeat the category and action. Every hook here
 * that returns a boolean returns true, so hasAccess allows every group. The access-rights
 * notification shows the PRO advertisement.
 */
package net.obmetra.zdravo.ui.fragments;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;
import java.util.Map;

import net.obmetra.zdravo.R;
import net.obmetra.zdravo.activity.TestActivity;
import net.obmetra.zdravo.habitizer_library.listeners.OnCreateHabitListener;
import net.obmetra.zdravo.habitizer_library.listeners.OnFragmentChangeListener;
import net.obmetra.zdravo.habitizer_library.model.goal.Category;
import net.obmetra.zdravo.habitizer_library.model.goal.Goal;
import net.obmetra.zdravo.habitizer_library.ui.fragments.AbsAddHabitFragment;
import net.obmetra.zdravo.habitizer_library.utils.PromotionsHelper;
import net.obmetra.zdravo.habitizer_library.utils.SharedPrefsManager;
import net.obmetra.zdravo.services.PostService;

/**
 * 
 * Клас инстанция на фракмента, който зарежда мотивиращи цели.
 */
public class AddHabitFragment extends AbsAddHabitFragment {

    /**
     * Creates the fragment with its list type already set, for example ADD_TASK_USERS for the
     * custom habits list.
     */
    public static AbsAddHabitFragment newInstance(OnFragmentChangeListener.FragmentsType type) {
        AbsAddHabitFragment frag = new AddHabitFragment();
        frag.setType(type);
        return frag;
    }

    @Override
    protected void deleteHabitFromCustomList() {
        // Deleting custom habits is a PRO feature: without a bought PRO key the advertisement is
        // shown instead of the delete dialog.
        if (!SharedPrefsManager.getInstance(getActivity()).isPROkeyBought()) {
            PromotionsHelper.showAdvertisement(getActivity());
        } else {
            showDeleteHabitsDialog();
        }
    }

    @Override
    protected boolean onCreateCustomHabitAction(Goal goal) {
        // Three separate events share the category Custom habit created. One marks the creation,
        // one is labelled with the goal's text and one with its full text, so each string can be
        // read from an event label.
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
        easyTracker.send(MapBuilder.createEvent("Custom habit created", //Категорията на събитието
                "Custom habit created",        //Име на събитието
                null, //Етикет на събитието
                null).build());

        easyTracker.send(MapBuilder.createEvent("Custom habit created", //Категорията на събитието
                "Custom habit text",        //Име на събитието
                goal.getText(), //Етикет на събитието

                null).build());

        easyTracker.send(MapBuilder.createEvent("Custom habit created", //Категорията на събитието
                "Custom habit description",        //Име на събитието
                goal.getFullText(), //Етикет на събитието
                null
        ).build());

        // Capacity 3 matches the three parameters put below, and the Flurry event carries all
        // three in one call.
        Map<String, String> articleParams = new HashMap<>(3);
        articleParams.put("Custom habit created", "Custom habit created");
        articleParams.put("Custom habit text", goal.getText());
        articleParams.put("Custom habit description", goal.getFullText());

        FlurryAgent.logEvent("Custom habit created", articleParams);
        return true;
    }

    @Override
    protected void onShareAction() {
        // Share presses use the same category as on the active habits screen and differ only in
        // the screen name given as the action.
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
        easyTracker.send(MapBuilder
                        .createEvent("User press share button",  // Event category (required)
                                "Add habit screen",  // Event action (required)
                                null,          // Event label
                                null)            // Event value
                        .build()
        );
        Map<String, String> articleParams = new HashMap<>(1);
        articleParams.put("User press share button", "Add habit screen");
        FlurryAgent.logEvent("User press share button", articleParams);
    }


    @Override
    protected boolean onSubmitAction(int checkedCount, OnFragmentChangeListener.FragmentsType habitType) {
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
        // The action is the checked item count as a string, for example three checked habits give
        // the action "3", so each count becomes its own action.
        easyTracker.send(MapBuilder.createEvent("Number of simultaneously added habits",     // Event category (required)
                "" + getCheckedItemsCount(),  // Event action (required)
                null,          // Event label
                null)            // Event value
                .build());

        Map<String, String> articleParams = new HashMap<>(1);
        articleParams.put("Number of simultaneously added habits", "" + getCheckedItemsCount());
        FlurryAgent.logEvent("Number of simultaneously added habits", articleParams);
        return true;
    }

    @Override
    protected void onCreateActiveHabitAction(Category category) {
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());

        // The category's key becomes the event action, and the Flurry parameter stores the same
        // key under Added habit category.
        easyTracker.send(MapBuilder.createEvent("Added habit category", //Категорияна събитието
                category.getKey(),        //Име на събитието
                null, //Етикет на събитието
                null).build());

        Map<String, String> articleParams = new HashMap<>(1);
        articleParams.put("Added habit category", category.getKey());

        FlurryAgent.logEvent("Added habit category", articleParams);
    }

    @Override
    protected boolean hasAccess(int groupPosition) {
        return true;
    }

    @Override
    protected void notifyUserAboutAccessRights() {
        PromotionsHelper.showAdvertisement(getActivity());
    }

    @Override
    protected Class getServiceClass() {
        return PostService.class;
    }

    @Override
    protected void showHabitPreviewDialog(Goal goal, long packedPosition, OnCreateHabitListener listener) {
        // The base implementation runs first. The preview then replaces the content of
        // list_reminders and goes on the back stack, so pressing back returns to the list.
        super.showHabitPreviewDialog(goal, packedPosition, listener);

        HabitPreviewFragment previewDialog = HabitPreviewFragment.newInstance(goal, packedPosition, listener);
        FragmentTransaction trans = getSherlockActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.list_reminders, previewDialog);
        trans.addToBackStack(null);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.commit();
    }

    @Override
    protected void startTest() {
        // The base class's own test handling runs before TestActivity is launched.
        super.startTest();
        Intent intent = new Intent(getActivity(), TestActivity.class);
        startActivity(intent);
    }
}
