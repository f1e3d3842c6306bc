/*
 * Holds a factory that creates a new ScreenFragment on each call.
 */
package app.ixlaria

object ArticleModelFactory {
    val FACTORY: () -> ScreenFragment = { ScreenFragment() }
}
