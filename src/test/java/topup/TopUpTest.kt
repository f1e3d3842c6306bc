package topup

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import databinding.ActivityMainBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import main.MainFlowHandler
import notice.NoticeBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ru.zenvavo.R
import ru.zenvavo.feature.main.ui.MainActivity

/**
 * The drawer's top-up entry: its dialog's pay button starts the payment SDK's flow, whose stand-in
 * answers unpaid, and the main screen says so. Only the main screen's onCreate runs here (see
 * MainActivityTest), so the dialog is built and the effects handed on as its start and its
 * collectors (MainFlowHandler) would.
 */
@RunWith(RobolectricTestRunner::class)
class TopUpTest {
    @Test
    fun aPaymentTheStandInLeavesUnpaidIsReportedUnpaid() {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        (main.binding as ActivityMainBinding).drawer.premiumLayout.performClick()
        main.supportFragmentManager.executePendingTransactions()
        val topUp = main.supportFragmentManager.findFragmentByTag("TopUpDialog") as TopUpDialog

        val notice = CoroutineScope(Dispatchers.Unconfined).async { NoticeBus.effects.first() }
        val dialog = topUp.onCreateDialog(null) as AlertDialog
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        runBlocking {
            withTimeout(5_000) {
                MainFlowHandler(main, 1).emit(main.paymentViewModel.effects().first())
                MainFlowHandler(main, 0).emit(notice.await())
            }
        }
        val answer = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.main_purchase_unpaid), answer.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /** The drawer's top-up button and its balance row (MainActivity.onClick) open the same dialog. */
    @Test
    fun theDrawersTopUpButtonAndBalanceRowOpenTheTopUpDialog() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val drawer = (main.binding as ActivityMainBinding).drawer
        for (view in listOf(drawer.topUpButton, drawer.balanceLayout)) {
            view.performClick()
            main.supportFragmentManager.executePendingTransactions()
            val topUp = main.supportFragmentManager.findFragmentByTag("TopUpDialog") as TopUpDialog
            main.supportFragmentManager.beginTransaction().remove(topUp).commitNow()
        }
    }
}
