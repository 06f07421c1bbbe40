/*
 * A first instance writes the choices, and onDisk polls the DataStore file "epin_player" until the
 * expected text appears or disappears. Each new instance then has to read the values back from
 * that file. The device token is never set, only read, so it is compared across instances.
 */
package az.epin.watch.core.network.prefs

import android.content.Context
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Track choices and the device token are kept on disk: the next start (a new instance) reads them. */
@RunWith(RobolectricTestRunner::class)
class PlayerPreferencesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `track choices and the device token outlive the instance, a cleared choice is forgotten`() {
        val first = PlayerPreferences(context)
        first.setSubtitleLang(SUBTITLE_OFF)
        first.setAudioLang("ru")
        // The file is binary; ISO_8859_1 maps every byte to one character, so the substring checks
        // work without decoding errors.
        onDisk { first.deviceToken() in it && SUBTITLE_OFF in it && "audio_lang" in it }
        val next = PlayerPreferences(context)
        assertEquals(listOf(SUBTITLE_OFF, "ru", first.deviceToken()), listOf(next.subtitleLang(), next.audioLang(), next.deviceToken()))

        // Setting null removes the audio_lang key instead of storing an empty value, and replacing
        // the subtitle removes SUBTITLE_OFF from the file.
        next.setAudioLang(null)
        next.setSubtitleLang("en")
        onDisk { "audio_lang" !in it && SUBTITLE_OFF !in it }
        val last = PlayerPreferences(context)
        assertNull(last.audioLang())
        assertEquals("en", last.subtitleLang())
    }

    /** Waits until the writes, which run in the background, have reached the store's file. */
    private fun onDisk(done: (String) -> Boolean) {
        val file = context.preferencesDataStoreFile("epin_player")
        // At most 250 tries 20 ms apart, about 5 s, before failing.
        repeat(250) { if (file.exists() && done(file.readText(Charsets.ISO_8859_1))) return; Thread.sleep(20) }
        throw AssertionError("the choices did not reach the disk")
    }
}
