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

    override fun after() {
        System.clearProperty(ApiHost.PROPERTY)
        server.stop()
    }
}
