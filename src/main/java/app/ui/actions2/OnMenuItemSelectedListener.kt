package app.ui.actions2

/**
 * What a NavigationCollapseSection's items report to: ActionClickListener opens each item's screen
 * through the listener's navigation, so the listener is the screen that hosts the section.
 */
interface OnMenuItemSelectedListener
