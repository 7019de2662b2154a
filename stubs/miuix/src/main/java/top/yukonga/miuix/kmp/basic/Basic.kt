// Stand-in for miuix (top.yukonga.miuix.kmp), which no registry serves. Written for this project's callers
// (ui/*.kt) only, on compose foundation: text, icon, card, switch, buttons and a text field.
package top.yukonga.miuix.kmp.basic

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp
import top.yukonga.miuix.kmp.theme.MiuixTheme

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
) = BasicText(
    text,
    modifier,
    style = TextStyle(
        color = if (color.isSpecified) color else MiuixTheme.colorScheme.onSurface,
        fontSize = if (fontSize.isSpecified) fontSize else 16.sp,
        fontWeight = fontWeight,
        lineHeight = lineHeight,
    ),
)

@Composable
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = MiuixTheme.colorScheme.onSurface,
) = Image(rememberVectorPainter(imageVector), contentDescription, modifier, colorFilter = ColorFilter.tint(tint))

@Composable
fun Card(modifier: Modifier = Modifier, cornerRadius: Dp = 16.dp, content: @Composable ColumnScope.() -> Unit) =
    Column(modifier.clip(RoundedCornerShape(cornerRadius)).background(MiuixTheme.colorScheme.surface), content = content)

/** A null onCheckedChange draws the switch only; the row around it (SwitchPreference) then toggles. */
@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val colors = MiuixTheme.colorScheme
    val toggle = if (onCheckedChange == null) Modifier
    else Modifier.toggleable(checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange)
    Box(
        modifier.then(toggle).size(49.dp, 28.dp).clip(CircleShape)
            .background(if (checked) colors.primary else colors.secondaryVariant).padding(4.dp),
        contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        Box(Modifier.size(20.dp).clip(CircleShape).background(if (enabled) Color.White else colors.onSurfaceVariantSummary))
    }
}

class TextButtonColors(val color: Color, val textColor: Color)

object ButtonDefaults {
    @Composable
    fun textButtonColors() = TextButtonColors(MiuixTheme.colorScheme.secondaryVariant, MiuixTheme.colorScheme.onSurface)

    @Composable
    fun textButtonColorsPrimary() = TextButtonColors(MiuixTheme.colorScheme.primary, MiuixTheme.colorScheme.onPrimary)
}

@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: TextButtonColors = ButtonDefaults.textButtonColors(),
) = Box(
    modifier.clip(RoundedCornerShape(16.dp)).background(colors.color)
        .clickable(role = Role.Button, onClick = onClick).padding(horizontal = 20.dp, vertical = 12.dp),
    contentAlignment = Alignment.Center,
) {
    Text(text, color = colors.textColor, fontWeight = FontWeight.Medium)
}

/** The label shows as a placeholder while the field is empty. */
@Composable
fun TextField(value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier, label: String = "") =
    BasicTextField(
        value,
        onValueChange,
        modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(MiuixTheme.colorScheme.secondaryVariant)
            .padding(16.dp),
        textStyle = TextStyle(color = MiuixTheme.colorScheme.onSurface, fontSize = 16.sp),
        singleLine = true,
        decorationBox = { field ->
            Box {
                if (value.isEmpty()) Text(label, color = MiuixTheme.colorScheme.onSurfaceVariantSummary)
                field()
            }
        },
    )
