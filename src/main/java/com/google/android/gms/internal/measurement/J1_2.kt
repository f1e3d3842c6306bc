package com.google.android.gms.internal.measurement

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

/** Compose buttons (the program's merged helper under this short name). */
object J1_2 {

    /** A Material button that shows [text] and runs [onClick] when tapped. */
    @Composable
    fun c(text: String, onClick: () -> Unit, modifier: Modifier, shape: Shape, colors: ButtonColors) {
        Button(onClick = onClick, modifier = modifier, shape = shape, colors = colors) {
            Text(text)
        }
    }
}
