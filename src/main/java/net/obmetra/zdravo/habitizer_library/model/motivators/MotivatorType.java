/*
 * The kinds of motivator, stored in Motivator's type column.
 */
package net.obmetra.zdravo.habitizer_library.model.motivators;

public enum MotivatorType {
    PUBLIC_PROMISE, PRIVATE_PROMISE, BET
}
