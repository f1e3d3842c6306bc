package app.reader.actions

/**
 * What the page menu (MenuFragment) acts on, as its pick (ViewUpdateLambda 11) reads it: [data], the open
 * page as (its chapter, the page, the Uri of its fetched image), and [activity], the reader that opened the menu.
 */
class ImageActionCallback(val data: Any?, val activity: Any?)
