/*
 * Shows an update screen and leaves for the main screen once the view model reports success. The
 * activity draws edge to edge and hands the view model's state flow to Compose. Content reads the
 * state on each emission and either launches MainActivity and finishes, or lays out UpdateSection
 * inside a scaffold. UpdateSection picks a view from the status: an indeterminate bar while
 * checking, an animated determinate bar while downloading, and otherwise a button that calls
 * viewModel.update(), whose later state then selects what is shown.
 */
package ru.zenvavo.feature.common.app.ui.firebase

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat

import ui.base.BaseActivity

import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.J1_2

import main.MainActivityArgs

import motion.Easings

import ru.zenvavo.feature.main.ui.MainActivity

import signin.FirebaseSignInState
import signin.FirebaseSignInViewModel
import signin.UpdateStatus

import theme.AppTheme

class FirebaseSignInActivity : BaseActivity() {

    /**
     * Obtained through viewModels(), so the same instance is returned across configuration changes
     * of this activity.
     */
    private val viewModel: FirebaseSignInViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting turned off the content extends behind the system bars, and the
        // scaffold's safeDrawing insets pad it back out of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            Content()
        }
    }

    @Composable
    fun Content() {
        // collectAsState makes this composable recompose on each new state, so the navigation
        // check below runs again every time the flow emits.
        val state = viewModel.stateFlow.collectAsState()
        // Both flags must be true; success alone keeps the update screen showing.
        if (state.value.success && state.value.firstCompleted) {
            val intent = Intent(this, MainActivity::class.java)
            // The main screen is opened with isAuth = false, and finish() removes this activity so
            // Back does not return to it.
            intent.putExtra("args", MainActivityArgs(isAuth = false))
            startActivity(intent)
            finish()
            // Returning here skips the scaffold, so nothing of this screen is composed on the pass
            // that navigates away.
            return
        }
        Scaffold(
            modifier = Modifier.fillMaxSize().background(AppTheme.colors.background),
            containerColor = AppTheme.colors.background,
            contentWindowInsets = WindowInsets.safeDrawing
        ) { scaffoldPadding ->
            UpdateSection(state.value, Modifier.padding(scaffoldPadding))
        }
    }

    @Composable
    fun UpdateSection(
        state: FirebaseSignInState,
        modifier: Modifier
    ) {
        Column(
            modifier = modifier.background(AppTheme.colors.background),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Any status other than CHECKING and DOWNLOADING falls to the update button, so a new
            // status value shows the button until it gets its own branch.
            when (state.status) {
                UpdateStatus.CHECKING -> {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp, bottom = 12.dp),
                        color = AppTheme.colors.accent,
                        trackColor = AppTheme.colors.surface,
                        strokeCap = StrokeCap.Butt,
                        gapSize = 0.dp
                    )
                }

                UpdateStatus.DOWNLOADING -> {
                    // The bar eases from its last shown value to state.progress over 200 ms
                    // instead of jumping, so a change from 0.3 to 0.6 is drawn across those 200
                    // ms.
                    val animatedProgress = animateFloatAsState(
                        targetValue = state.progress,
                        animationSpec = tween(durationMillis = 200, easing = Easings.Standard)
                    )
                    // An empty drawStopIndicator and a zero gap draw the track as one plain bar
                    // behind the progress, with no end marker.
                    LinearProgressIndicator(
                        progress = { animatedProgress.value },
                        modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp, bottom = 12.dp),
                        color = AppTheme.colors.accent,
                        trackColor = AppTheme.colors.surface,
                        strokeCap = StrokeCap.Butt,
                        gapSize = 0.dp,
                        drawStopIndicator = {}
                    )
                }

                else -> {
                    // Tapping the button calls viewModel.update(); the status that the view model
                    // emits next decides whether a progress bar replaces the button.
                    J1_2.c(
                        "Обновиться",
                        { viewModel.update() },
                        D1_2.h(Modifier.fillMaxWidth().height(42.dp), 0.97f, 0.78f),
                        shape = RoundedCornerShape(8),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppTheme.colors.accent,
                            contentColor = Color.White
                        )
                    )
                }
            }
        }
    }
}
