package net.obmetra.zdravo.habitizer_library.listeners;

import java.io.Serializable;

/**
 * Screen switching by enum: callers name the target screen from FragmentsType and may pass one
 * serializable parameter, or null as AboutActivity does.
 */
public interface OnFragmentChangeListener {
    void onFragmentChanged(FragmentsType newFragment, Serializable param);

    enum FragmentsType {
        ALL_TASKS, TEST, NEW_TASK, HABIT_STATUS, HABIT_CHECK, ARCHIVE, EMPTY, ABOUT, STATUS, HELP,
        PROMO_COMPARE, PROMO_FAMILY, MOTIVATORS, MOTIVATORS_CONFIG, PREFERENCES, BUY_COINS,
        ADD_TASK_MENU, ADD_TASK_USERS, ADD_TASK_ALL, ADD_TASK_REC, CREATE_HABIT
    }
}
