/*
 * Robolectric test of SharedHelper: putKey and putKeyLang write separate stores, a key missing
 * from a store reads as an empty string, clearSharedPreferences empties only the putKey store, and
 * PagerGravity is bottom, centred horizontally.
 */
package live.sntv.helper

import android.view.Gravity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedHelperTest {

    @Test
    fun userAndLanguageStoresAreSeparateAndClearEmptiesTheUserStoreOnly() {
        val context = RuntimeEnvironment.getApplication()
        SharedHelper.putKey(context, "privacy", "http://127.0.0.1/privacy")
        SharedHelper.putKeyLang(context, "language", "fr")
        assertEquals("http://127.0.0.1/privacy", SharedHelper.getKey(context, "privacy"))
        // The language key was written with putKeyLang, so this store returns its empty default.
        assertEquals("", SharedHelper.getKey(context, "language"))
        assertEquals("fr", SharedHelper.getKeyLang(context, "language"))
        SharedHelper.clearSharedPreferences(context)
        assertEquals("", SharedHelper.getKey(context, "privacy"))
        assertEquals("fr", SharedHelper.getKeyLang(context, "language"))
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, SharedHelper.PagerGravity())
    }
}
