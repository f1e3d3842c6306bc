package app.ui

/** Marks the callbacks that lists and screens hand on; each user casts it to what it needs. */
interface Callback
