package app.dialog2

/** The report dialog's injector: a fragment component implements it; the dialog injects nothing. */
interface AuthDialogFragmentInjector
