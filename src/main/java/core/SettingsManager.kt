package core

/** Declared on the storage and cache settings screen, which reads none of its members. */
class SettingsManager
