package net.obmetra.zdravo.habitizer_library.model.motivators;

/**
 * Kinds of motivators, in the page order of the motivators screen.
 */
public enum MotivatorType {
    PUBLIC_PROMISE, PRIVATE_PROMISE, BET
}
