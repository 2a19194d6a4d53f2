/*
 * Builds a multi-step document upload screen in Jetpack Compose, driven entirely by a
 * DocUploadContentModel and three click callbacks. A Scaffold supplies a toolbar holding only the
 * back action. Its body is one vertical column: brand image, a step counter with a segmented
 * progress bar, title, optional subtitle and footer, then a primary button and an optional
 * secondary button. A weighted spacer pushes the brand attribution to the bottom. The composables
 * keep no state of their own, so every change on screen comes from a new model passed in by the
 * caller.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.dalratix.docv.capturesdk.R

/**
 * Public entry point for the screen; onSecondary defaults to NoOpAction, so callers with no
 * secondary button can omit it.
 */
@Composable
internal fun DalratixMultiStepScreen(
    state: DocUploadContentModel,
    modifier: Modifier = Modifier,
    enabled: Boolean,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit = NoOpAction,
    onBack: () -> Unit
) {
    // The padding from Scaffold goes to Content so the body starts below the toolbar. Only the
    // toolbar receives enabled; the content buttons do not get it.
    Scaffold(modifier = modifier,
        topBar = {
            NoTitleToolbar(
                onBackClick = onBack, enabled = enabled
            )
        }, content = { padding ->
            Content(
                state,
                modifier = Modifier.padding(padding),
                onPrimary = onPrimary,
                onSecondary = onSecondary
            )
        })
}

/* ------------------------------ Layout ------------------------------ */

@Composable
private fun Content(
    state: DocUploadContentModel,
    modifier: Modifier = Modifier,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit
) {
    // Top-down order sets the visual order. Each optional block adds its own trailing spacer, so
    // removing one leaves no double gap.
    Column(
        modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        SpaceBrandSection()
        BrandImage(modifier = Modifier.fillMaxWidth())
        SpaceBrandSection()

        // The progress block receives raw step numbers and label from the model, without clamping
        // or validation.
        MultiDocProgress(state.currentStep, state.totalSteps, state.progressLabel, modifier = Modifier.fillMaxWidth())
        SpaceInnerContent()

        PrimaryText(state.title, modifier = Modifier.fillMaxWidth())
        SpaceInnerContent()

        // The subtitle and its 24dp gap appear only when subtitle is non-null.
        state.subtitle?.let {
            SecondaryText(it, modifier = Modifier.fillMaxWidth())
            SpaceInnerContent()
        }

        // The footer is a DocFileInfo rather than a plain string, and it is skipped when null.
        state.footer?.let {
            TertiaryText(it, modifier = Modifier.fillMaxWidth())
            SpaceInnerContent()
        }

        Buttons(
            primaryLabel = state.primaryLabel,
            secondaryLabel = state.secondaryLabel,
            onPrimaryClick = onPrimary,
            onSecondaryClick = onSecondary
        )

        // This weight takes whatever vertical space is left in the column, which keeps the
        // attribution below at the bottom of the screen however short the content is.
        Spacer(modifier = Modifier.weight(1f))

        BrandAttribution(modifier = Modifier.fillMaxWidth())

        SpaceBottom()
    }
}

@Composable
private fun SpaceBrandSection() {
    Spacer(Modifier.height(32.dp))
}

@Composable
private fun SpaceButtons() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun SpaceInnerContent() {
    Spacer(Modifier.height(24.dp))
}

@Composable
private fun SpaceBottom() {
    Spacer(Modifier.height(24.dp))
}

/* ------------------------------ Reusable UI ------------------------------ */

@Composable
private fun BrandImage(modifier: Modifier = Modifier) {
    Image(
        painterResource(R.drawable.ic_dalratix_with_text), contentDescription = "Acme", modifier = modifier
    )
}

/**
 * Puts the label on the left and a step counter on the right, with the segmented bar beneath them.
 */
@Composable
private fun MultiDocProgress(
    currentStep: Int,
    totalSteps: Int,
    label: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = label, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.weight(1f))
            // The counter shows the values as given; for example, step 2 of 4 renders as "2 / 4",
            // even if the step exceeds the total.
            Text(text = "$currentStep / $totalSteps")
        }
        Spacer(modifier = Modifier.height(8.dp))
        ProgressSegments(totalSteps, currentStep, modifier = Modifier.fillMaxWidth())
    }
}

/**
 * Splits the row into total segments of equal width and fills the first done of them.
 */
@Composable
private fun ProgressSegments(
    total: Int, done: Int, modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
    ) {
        // With total = 4 and done = 2, segments 0 and 1 are filled and segments 2 and 3 are not. A
        // done value of total or more fills every segment, and a total of zero or less draws
        // nothing.
        repeat(total) { i ->
            ProgressSegment(enabled = i < done, modifier = Modifier.weight(1f))
            // Gaps go only between segments, so four segments get three 4dp gaps.
            if (i < total - 1) Spacer(Modifier.width(4.dp))
        }
    }
}

@Composable
private fun ProgressSegment(enabled: Boolean, modifier: Modifier = Modifier) {
    // Filled segments use the brand colour resource, while unfilled ones use a fixed literal
    // colour.
    val bg = if (enabled) colorResource(R.color.dalratix_black) else Color(0xFFE0E0E0)
    Box(
        modifier
            .height(8.dp)
            .background(bg, RoundedCornerShape(4.dp))
    )
}

@Composable
private fun PrimaryText(text: String, modifier: Modifier = Modifier) {
    // Applies fillMaxWidth on top of the caller's modifier, so the title always spans the full
    // width.
    Text(
        text = text, modifier = modifier.fillMaxWidth(), style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center
    )
}

@Composable
private fun SecondaryText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text, modifier = modifier, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center
    )
}

@Composable
private fun TertiaryText(footer: DocFileInfo, modifier: Modifier = Modifier) {
    Text(
        text = buildAnnotatedString {
            // Appends footer.text into an annotated string with no extra styling.
            append(footer.text)
        }, modifier = modifier, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center
    )
}

@Composable
private fun Buttons(
    primaryLabel: String,
    secondaryLabel: String?,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top
    ) {
        Button(
            onClick = onPrimaryClick,
            modifier = Modifier.fillMaxWidth(),
            shape = buttonShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.dalratix_primary_button), contentColor = Color.White
            ),
            contentPadding = buttonContentPadding
        ) {
            Text(primaryLabel, fontSize = defaultFontSize)
        }

        // The outlined button and its 12dp gap above it are drawn only when a secondary label is
        // provided.
        if (secondaryLabel != null) {
            SpaceButtons()
            OutlinedButton(
                onClick = onSecondaryClick,
                modifier = Modifier.fillMaxWidth(),
                shape = buttonShape,
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = colorResource(R.color.dalratix_title_text)
                ),
                border = BorderStroke(1.dp, colorResource(R.color.dalratix_primary_button)),
                contentPadding = buttonContentPadding
            ) { Text(secondaryLabel, fontSize = defaultFontSize) }
        }
    }
}

@Composable
private fun BrandAttribution(modifier: Modifier = Modifier) {
    // Embeds a classic Android view made by BrandLayoutFactory inside the Compose layout.
    AndroidView(factory = BrandLayoutFactory, modifier = modifier)
}

/* -------- Shared button styling -------- */

internal val buttonShape: RoundedCornerShape = RoundedCornerShape(size = 8.dp)

/**
 * Text size shared by both buttons here; it is internal, so other files in the module can use it
 * too.
 */
internal val defaultFontSize = 16.sp
/**
 * The same padding is used for both buttons so they end up the same height.
 */
private val buttonContentPadding = PaddingValues(horizontal = 16.dp, vertical = 16.dp)
