/*
 * Two tap modes, CLICK_ZONES and BUTTONS, with no state or behavior of their own.
 */
package app.reader2;

public enum TapMode {
    CLICK_ZONES,
    BUTTONS;

    TapMode() {}
}
