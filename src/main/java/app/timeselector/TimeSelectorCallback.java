/*
 * Interface with no members, used as the type of TimeSelectorPopup's callback field.
 */
package app.timeselector;

public  interface TimeSelectorCallback {
}
