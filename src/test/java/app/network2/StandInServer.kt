package app.network2

import java.nio.file.Paths
import org.junit.rules.ExternalResource
import server.ApiStandIn

/** Starts the local stand-in of the API (stubs/server) around each test and points the app at it. */
class StandInServer : ExternalResource() {
    val server = ApiStandIn(Paths.get("stubs/server/data"))

    override fun before() {
        server.start(0)
        System.setProperty(ApiHost.PROPERTY, server.url())
    }

    // The setting stays on this machine (the stopped port): a load still running after the test
    // must not fall back to the code's own host.
    override fun after() {
        server.stop()
    }
}
