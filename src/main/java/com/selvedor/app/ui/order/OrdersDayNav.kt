/*
 * Day-by-day navigation controls for the orders screen: a compact strip and a full-width header
 * each show a date title between previous and next circles, and a dialog picks any date from a
 * calendar. None of these hold the date themselves. The caller passes the date and today, and
 * reacts to the onPrev, onNext and onPickDate callbacks, including deciding when to show the
 * dialog. Both bars call dayTitle, so they label a date identically. The dialog converts between
 * LocalDate and epoch milliseconds at UTC midnight in both directions, so the chosen day comes
 * back unchanged.
 */
package com.selvedor.app.ui.order

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle

/*
 * Navegación día a día de Pedidos: flechas ← → que mueven de a un día
 * calendario, y un título tappable que abre un calendario para saltar a
 * cualquier día.
 */

@Composable
private fun NavCircle(
  icon: ImageVector,
  cd: String,
  onClick: () -> Unit,
  big: Boolean = false,
) {
  // The touch target is always tk.button.lg; only the icon inside grows or shrinks with big.
  val tk = tokens()
  Box(
    Modifier
      .size(tk.button.lg)
      .clip(CircleShape)
      .squishClick(onClick = onClick),
    contentAlignment = Alignment.Center,
  ) {
    // cd is the icon's content description, so each circle carries its own accessibility label.
    Icon(icon, cd, Modifier.size(if (big) tk.icon.lg else tk.icon.md), tint = tk.color.muted)
  }
}

/** Título del día con rótulos relativos (hoy / mañana / ayer); si no, día de
 *  semana, día del mes y mes abreviados. Compartido por el header y la tira. */
@Composable
internal fun dayTitle(date: LocalDate, today: LocalDate): String = when (date) {
  // The branches are checked in order by equality against today and its two neighbours. If today
  // is a Monday, Sunday gives the yesterday label and Tuesday gives tomorrow, while Wednesday
  // falls to the else branch.
  today -> stringResource(R.string.day_title_today)
  today.plusDays(1) -> stringResource(R.string.day_title_tomorrow)
  today.minusDays(1) -> stringResource(R.string.day_title_yesterday)
  else -> {
    // The fallback is "weekday day month" with no year, so two dates a year apart get the same
    // title. Names are localised through ES.
    val dow = date.dayOfWeek.getDisplayName(TextStyle.SHORT, ES)
    val month = date.month.getDisplayName(TextStyle.SHORT, ES)
    "$dow ${date.dayOfMonth} $month"
  }
}

/**
 * Tira de navegación por día: ← + píldora con el título tappable (abre el
 * calendario vía [onPickDate]) + →.
 */
@Composable
internal fun OrdersDayStrip(
  date: LocalDate,
  today: LocalDate,
  onPrev: () -> Unit,
  onNext: () -> Unit,
  onPickDate: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val tk = tokens()

  // spacedBy with CenterHorizontally centres the three items as a group inside the full-width row.
  Row(
    modifier.fillMaxWidth().padding(horizontal = tk.space.lg, vertical = tk.space.xs),
    horizontalArrangement = Arrangement.spacedBy(tk.space.xxs, Alignment.CenterHorizontally),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    NavCircle(Icons.Rounded.ChevronLeft, stringResource(R.string.day_prev), onPrev, big = true)
    // The clip comes before squishClick, so the press feedback stays inside the pill shape. The
    // padding comes last, so the padded area is also clickable.
    Row(
      Modifier
        .clip(RoundedCornerShape(tk.radius.pill))
        .border(
          tk.stroke.hairline,
          tk.color.borderStrong,
          RoundedCornerShape(tk.radius.pill),
        )
        .squishClick(onClick = onPickDate)
        .padding(horizontal = tk.space.md, vertical = tk.space.xs),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(dayTitle(date, today), color = tk.color.fg, style = RocotoType.label)
      Spacer(Modifier.width(tk.space.xs))
      Icon(
        Icons.Rounded.CalendarMonth,
        stringResource(R.string.day_pick),
        Modifier.size(tk.icon.sm),
        tint = tk.color.faint,
      )
    }
    NavCircle(Icons.Rounded.ChevronRight, stringResource(R.string.day_next), onNext, big = true)
  }
}

/**
 * Barra de día: ← (o "Volver") + título tappable + →, con un subtítulo debajo
 * del título, resaltado cuando [accent] es verdadero.
 */
@Composable
internal fun OrdersDayHeader(
  date: LocalDate,
  today: LocalDate,
  subtitle: String,
  accent: Boolean,
  onPrev: () -> Unit,
  onNext: () -> Unit,
  onPickDate: () -> Unit,
  /** Si no es nulo, reemplaza la flecha ← por una flecha "Volver". */
  onBack: (() -> Unit)? = null,
) {
  val tk = tokens()
  // The Surface paints the background under the status bar, while statusBarsPadding on the Row
  // keeps the content below it.
  Surface(color = tk.color.bg, shadowElevation = tk.elevation.hairline) {
    Row(
      Modifier.fillMaxWidth().statusBarsPadding()
        .padding(horizontal = tk.space.sm, vertical = tk.space.sm),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // When onBack is set, onPrev cannot be reached from this header. The back arrow also uses
      // the default smaller icon, because big is left false.
      if (onBack != null) {
        NavCircle(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.a11y_back), onBack)
      } else {
        NavCircle(Icons.Rounded.ChevronLeft, stringResource(R.string.day_prev), onPrev, big = true)
      }
      // weight(1f) makes the title column fill the space between the two circles, so that whole
      // middle area opens the calendar.
      Column(
        Modifier.weight(1f)
          .clip(RoundedCornerShape(tk.radius.card))
          .squishClick(onClick = onPickDate)
          .padding(vertical = tk.space.xxs),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
          Text(dayTitle(date, today), color = tk.color.fg, style = RocotoType.title)
          Spacer(Modifier.width(tk.space.xs))
          Icon(
            Icons.Rounded.CalendarMonth,
            stringResource(R.string.day_pick),
            Modifier.size(tk.icon.sm),
            tint = tk.color.faint,
          )
        }
        // accent only switches the subtitle colour; the text itself comes from the caller
        // unchanged.
        Text(subtitle, color = if (accent) tk.color.saffronText else tk.color.muted, style = RocotoType.bodySm)
      }
      NavCircle(Icons.Rounded.ChevronRight, stringResource(R.string.day_next), onNext, big = true)
    }
  }
}

/**
 * Calendario para saltar a una fecha de Pedidos; la fecha se maneja en UTC.
 * Confirmar sin fecha seleccionada equivale a cerrar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun OrdersCalendarDialog(
  initial: LocalDate,
  onDismiss: () -> Unit,
  onPick: (LocalDate) -> Unit,
) {
  val tk = tokens()
  val state = rememberDatePickerState(
    initialSelectedDateMillis = remember(initial) {
      // The Material3 picker stores its selection as UTC epoch milliseconds, so the start of the
      // day is taken in UTC. Using the device zone could move the shown day by one.
      initial.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()
    },
  )
  // Confirming converts the selected milliseconds back through UTC, giving the same LocalDate that
  // was picked. With no selection, confirming calls onDismiss, just like the cancel button and a
  // dismiss request outside the dialog.
  DatePickerDialog(
    onDismissRequest = onDismiss,
    confirmButton = {
      TextButton(onClick = {
        state.selectedDateMillis?.let { ms ->
          onPick(Instant.ofEpochMilli(ms).atZone(ZoneId.of("UTC")).toLocalDate())
        } ?: onDismiss()
      }) { Text(stringResource(R.string.day_jump), color = tk.color.saffronText, style = RocotoType.label) }
    },
    dismissButton = {
      TextButton(onDismiss) { Text(stringResource(R.string.act_cancel), color = tk.color.muted, style = RocotoType.label) }
    },
  ) { DatePicker(state = state, showModeToggle = false) }
}
