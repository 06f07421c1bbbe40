/*
 * Each test fills answers, keyed by the full request URI with its query string, then calls one
 * repository method and checks the DataResult it gets. A URI with no entry gets a 404 with an
 * empty body. The server takes a free port, the base URL property points Retrofit at it before the
 * instance is built, and tearDown stops the server and clears the property.
 */
package az.epin.watch.core.data

import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.MediaType
import az.epin.watch.core.network.api.MediaApi
import az.epin.watch.core.network.di.NetworkModule
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException

/**
 * The repository through the app's own Retrofit stack (NetworkModule's Json and converter)
 * against a local server that answers each path with a fixed status and body.
 */
class MediaRepositoryImplTest {
    private val answers = mutableMapOf<String, Pair<Int, String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/") { ex ->
            val (status, body) = answers[ex.requestURI.toString()] ?: (404 to "")
            val bytes = body.toByteArray()
            // With HttpServer, -1 means no response body, while 0 would mean a chunked one of
            // unknown length.
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }

    private val repository: MediaRepositoryImpl = run {
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/api")
        val retrofit = NetworkModule.provideRetrofit(OkHttpClient(), NetworkModule.provideJson())
        MediaRepositoryImpl(retrofit.create(MediaApi::class.java))
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
    }

    @Test
    fun `an HTTP error becomes an Error that keeps the cause`() = runBlocking {
        answers["/api/media/trending"] = 500 to """{"success":false,"message":"boom"}"""
        val result = repository.trending()
        // Only the cause's type is checked; the envelope's "boom" message is not asserted.
        assertTrue(result is DataResult.Error && result.cause is HttpException)
    }

    @Test
    fun `an envelope without data becomes an Error with the server message`() = runBlocking {
        answers["/api/media/movies/yoxdur"] = 200 to """{"success":false,"message":"Tapılmadı"}"""
        // HTTP 200 with success false and no data gives an Error with the server's text; below, an
        // empty object with no message falls back to "Naməlum xəta".
        assertEquals(DataResult.Error("Tapılmadı"), repository.movie("yoxdur"))
        answers["/api/media/genres"] = 200 to "{}"
        assertEquals("Naməlum xəta", (repository.genres() as DataResult.Error).message)
    }

    @Test
    fun `filters go out as query parameters and the list is mapped`() = runBlocking {
        // The key fixes the parameter names and their order, so a missing or reordered parameter
        // falls to the 404 default. The unknown "extra" field must be ignored when the JSON is
        // decoded.
        answers["/api/media/series?page=2&genre=drama&sort=rating&year=2020-2029&imdb=7"] = 200 to
            """{"success":true,"data":[{"id":5,"slug":"s","type":"series","title":"S","genres":[{"id":1,"name":"Dram","slug":"drama"}],"extra":1}]}"""
        val result = repository.series(2, "drama", "rating", "2020-2029", "7") as DataResult.Success
        assertEquals(MediaType.SERIES, result.data.single().type)
        assertEquals("drama", result.data.single().genres.single().slug)
    }

    @Test
    fun `continue watching rows map to cards and unusable rows are dropped`() = runBlocking {
        // Row 1 has no id of its own, so it becomes series 7 from its episode, with 130 capped to
        // 100. Row 2 has percentage 40.6, but completed makes it 100. Row 3 (id 0) and row 4
        // (blank slug) are dropped.
        answers["/api/media/continue-watching"] = 200 to """{"success":true,"data":[
            {"percentage":130,"episode":{"id":70,"title":"B1","series":{"id":7,"slug":"seriya","title":"Seriya"}}},
            {"id":3,"slug":"film","type":"movie","title":"Film","percentage":40.6,"completed":true},
            {"percentage":10,"movie":{"id":0,"slug":"sifir"}},
            {"id":4,"slug":" ","percentage":10}
        ]}"""
        val items = (repository.continueWatching() as DataResult.Success).data
        assertEquals(listOf(7L to MediaType.SERIES, 3L to MediaType.MOVIE), items.map { it.id to it.type })
        assertEquals(listOf("seriya", "film"), items.map { it.slug })
        assertEquals(listOf(100, 100), items.map { it.progress })
    }
}
