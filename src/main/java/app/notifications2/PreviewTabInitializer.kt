/*
 * Stateless function object that writes tab index 1 under the "tab" key into the given arguments.
 */
package app.notifications2

import app.comments4.MediaArgs

data object PreviewTabInitializer : (MediaArgs) -> Unit {
    override fun invoke(args: MediaArgs) {
        args.args.putInt("tab", 1)
    }
}
