/*
 * Runs a browser sign-in round trip: it opens a given URL once in a Custom Tab, then waits for the
 * app to be brought back with a redirect intent and returns that intent as the result. Its state
 * is just the URL and whether the tab was launched, saved and restored across recreation so the
 * tab is not opened twice. onNewIntent swaps in the redirect intent, and the next onResume picks
 * between success, a cancelled result with an error, or finishing with no result set.
 */
package ru.zenvavo.ui.auth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent

class AuthManageActivity: AppCompatActivity() {

    private var url: String? = null
    /**
     * Guards onResume: false means the tab still has to be opened, and true means the next resume
     * is the return from the browser.
     */
    private var authStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreState(savedInstanceState ?: intent.extras)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        restoreState(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the redirect intent is what lets onResume see its data through intent.data;
        // without it the original launch intent would be checked.
        setIntent(intent)
    }

    /**
     * With no bundle the activity finishes at once; a bundle without "url" returns before
     * authStarted is read, which leaves both fields at their defaults.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            finish()
            return
        }
        url = savedInstanceState.getString("url") ?: return
        authStarted = savedInstanceState.getBoolean("authStarted")
    }

    override fun onResume() {
        super.onResume()
        if (!authStarted) {
            val url = url
            if (url != null) {
                try {
                    // Open the auth page in an external browser
                    val data = Uri.parse(url)
                    val options = CustomTabsIntent.Builder().build()
                    val launchIntent = options.intent
                    launchIntent.data = data
                    startActivity(launchIntent, options.startAnimationBundle)
                    authStarted = true
                } catch (e: Throwable) {
                    // No activity could open the tab, so the caller gets a cancelled result whose
                    // "show" flag is true and whose message asks the user to install a browser.
                    val result = Intent()
                    result.putExtra("error", "Браузеры не найдены. " +
                            "Установите любой браузер на ваше устройство.")
                    result.putExtra("show", true)
                    setResult(RESULT_CANCELED, result)
                    finish()
                }
                return
            }
        }
        if (intent.data != null) {
            setResult(RESULT_OK, intent)
        } else if (authStarted) {
            val result = Intent()
            result.putExtra("error", "The requested data is null.")
            result.putExtra("show", false)
            setResult(RESULT_CANCELED, result)
        }
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("url", url)
        outState.putBoolean("authStarted", authStarted)
    }

    public override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putString("url", url)
        outState.putBoolean("authStarted", authStarted)
    }
}
