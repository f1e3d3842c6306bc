package app.network2

import java.nio.file.Files
import java.nio.file.Paths
import org.json.JSONArray
import org.json.JSONObject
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
    // must not fall back to the code's own host. The test's windows stop (stopWindows).
    override fun after() {
        stopWindows()
        server.stop()
    }
}

/**
 * A stand-in over the data with [extra] more entries in [file], each made by [copy] from the file's entries and
 * its number, so that a list has a second page; the app is pointed at it.
 */
fun standInWithMore(file: String, extra: Int, copy: (JSONArray, Int) -> JSONObject): ApiStandIn {
    val data = Files.createTempDirectory("data")
    Files.list(Paths.get("stubs/server/data")).use { files ->
        files.forEach { Files.createSymbolicLink(data.resolve(it.fileName), it.toAbsolutePath()) }
    }
    val entries = JSONArray(String(Files.readAllBytes(data.resolve(file))))
    repeat(extra) { entries.put(copy(entries, it)) }
    Files.delete(data.resolve(file))
    Files.write(data.resolve(file), entries.toString().toByteArray())
    return ApiStandIn(data).also { it.start(0); System.setProperty(ApiHost.PROPERTY, it.url()) }
}

/** [standInWithMore] manga titles: title 101 (team 1's) under other ids, as the catalog and the team page list them. */
fun standInWithMoreTitles(extra: Int): ApiStandIn = standInWithMore("titles.json", extra) { titles, n ->
    JSONObject(titles.getJSONObject(0).toString()).put("id", 1000 + n).put("slug_url", "${1000 + n}--copy")
}
