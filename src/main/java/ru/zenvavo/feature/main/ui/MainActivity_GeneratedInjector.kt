package ru.zenvavo.feature.main.ui

/** Hilt's members injector of MainActivity: its activity component fills the injected fields. */
interface MainActivity_GeneratedInjector {
    fun injectMainActivity(activity: MainActivity)
}
