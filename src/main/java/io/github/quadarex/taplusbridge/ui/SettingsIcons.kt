/*
 * Defines a fixed set of outline icons as Compose ImageVectors, each built once when SettingsIcons
 * is first accessed. Every icon hands its path commands to the private line helper, which records
 * them in a PathBuilder and wraps the resulting nodes in one black stroked path. The viewport is
 * 24 units on a 24dp default size, so one coordinate unit equals one dp.
 */
package io.github.quadarex.taplusbridge.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/**
 * Line icons drawn as 24dp black strokes with round caps and joins.
 */
object SettingsIcons {

    val home: ImageVector =
        line("Home") {
            // The roof is an open polyline from (3,10) up to the apex (12,3) and down to (21,10),
            // and the moveTo below starts the walls without joining them to it.
            moveTo(3f, 10f)
            lineTo(12f, 3f)
            lineTo(21f, 10f)
            moveTo(5f, 9f)
            verticalLineTo(21f)
            horizontalLineTo(10f)
            verticalLineTo(15f)
            horizontalLineTo(14f)
            verticalLineTo(21f)
            horizontalLineTo(19f)
            verticalLineTo(9f)
        }

    val rules: ImageVector =
        line("Rules") {
            moveTo(8f, 5f); horizontalLineTo(21f)
            moveTo(8f, 12f); horizontalLineTo(21f)
            moveTo(8f, 19f); horizontalLineTo(21f)
            // The 0.1-long segments draw as dots because each round cap adds half the 1.8 stroke
            // at both ends, giving a mark about 1.9 by 1.8.
            moveTo(3f, 5f); horizontalLineTo(3.1f)
            moveTo(3f, 12f); horizontalLineTo(3.1f)
            moveTo(3f, 19f); horizontalLineTo(3.1f)
        }

    val more: ImageVector =
        line("More") {
            // Each close() returns to its square's start point, so that corner gets a round join
            // rather than two caps.
            moveTo(4f, 4f); horizontalLineTo(9f); verticalLineTo(9f); horizontalLineTo(4f); close()
            moveTo(15f, 4f); horizontalLineTo(20f); verticalLineTo(9f); horizontalLineTo(15f); close()
            moveTo(4f, 15f); horizontalLineTo(9f); verticalLineTo(20f); horizontalLineTo(4f); close()
            moveTo(15f, 15f); horizontalLineTo(20f); verticalLineTo(20f); horizontalLineTo(15f); close()
        }

    val back: ImageVector =
        line("Back") {
            moveTo(14f, 5f)
            lineTo(7f, 12f)
            lineTo(14f, 19f)
        }

    val plus: ImageVector =
        line("Plus") {
            moveTo(12f, 5f); verticalLineTo(19f)
            moveTo(5f, 12f); horizontalLineTo(19f)
        }

    val link: ImageVector =
        line("Link") {
            // The two halves mirror each other through (12,12), each a short straight run, a cubic
            // arc around its outer end and a return.
            moveTo(10f, 7f); lineTo(12f, 5f); curveTo(16f, 1f, 23f, 8f, 19f, 12f); lineTo(16f, 15f)
            moveTo(14f, 17f); lineTo(12f, 19f); curveTo(8f, 23f, 1f, 16f, 5f, 12f); lineTo(8f, 9f)
            moveTo(8f, 16f); lineTo(16f, 8f)
        }

    // Builds a single unfilled path from the given drawing commands, stroked 1.8 wide.
    private fun line(name: String, draw: PathBuilder.() -> Unit): ImageVector =
        ImageVector.Builder(
            name = name,
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            // With fill null, closed subpaths such as the More squares stay hollow, and the miter
            // limit has no effect because joins are round.
            addPath(
                pathData = PathBuilder().apply(draw).nodes,
                pathFillType = DefaultFillType,
                name = "",
                fill = null,
                fillAlpha = 1f,
                stroke = SolidColor(Color.Black),
                strokeAlpha = 1f,
                strokeLineWidth = 1.8f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 4f,
            )
        }.build()
}
