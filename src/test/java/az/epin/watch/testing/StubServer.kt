package az.epin.watch.testing

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import az.epin.watch.core.network.auth.profileDataStore
import az.epin.watch.core.network.di.NetworkModule
import az.epin.watch.core.network.security.secureDataStore
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Runs the backend stand-in (stubs/server.py) on a free port of 127.0.0.1 and points the app's
 * base URL at it, so the app built afterwards talks to it. Its log lines are kept for assertions.
 */
class StubServer(private vararg val options: String) : ExternalResource() {
    lateinit var baseUrl: String
        private set
    private lateinit var process: Process
    val log: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    public override fun before() {
        // The app's stores are one per process (preferencesDataStore) and every test runs in one
        // process: each app starts as a fresh install, with no token and no profile chosen.
        runBlocking {
            val app = ApplicationProvider.getApplicationContext<Context>()
            app.secureDataStore.edit { it.clear() }
            app.profileDataStore.edit { it.clear() }
        }
        val dir = File(System.getProperty("epin.project.dir") ?: ".")
        process = ProcessBuilder(listOf("python3", "stubs/server.py", "0") + options)
            .directory(dir).redirectErrorStream(true).start()
        val lines = process.inputStream.bufferedReader()
        baseUrl = lines.readLine()?.substringAfter("stub listening on ", "")?.takeIf { it.isNotEmpty() }
            ?: error("the stub did not start")
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, baseUrl)
        Thread { lines.forEachLine { log += it } }.apply { isDaemon = true }.start()
    }

    public override fun after() {
        process.destroy()
        System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
    }

    /** A request as the host makes it (the approving phone, a test knob); returns status and body. */
    fun call(
        method: String, path: String, body: String? = null, token: String? = null,
        headers: Map<String, String> = emptyMap(),
    ): Pair<Int, String> {
        val conn = URL(baseUrl + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        token?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
        headers.forEach(conn::setRequestProperty)
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
        return conn.responseCode to (stream?.bufferedReader()?.readText() ?: "")
    }

    /** Approves a TV pairing code for the demo account, as its owner does on the phone. */
    fun approve(code: String, email: String = "demo@epin.test") =
        call("POST", "tv-auth/approve", """{"code":"$code","email":"$email","password":"demo1234"}""")
}
