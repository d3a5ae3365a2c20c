/*
 * Labels the weekday header of the calendar views with short day names, in Catalan when the app
 * language is "ca" and in Spanish otherwise.
 */
package app.calendar;

import com.syvinix.constanti.App;

import java.util.Calendar;
import java.util.Locale;

public class WeekDayFormatter implements com.prolificinteractive.materialcalendarview.format.WeekDayFormatter {
   private App app;

   public WeekDayFormatter(App app) {
      this.app = app;
   }

   @Override
   public CharSequence format(int dayOfWeek) {
      // A fresh Calendar is made on each call; only its day-of-week field affects the name.
      Calendar calendar = Calendar.getInstance();
      // dayOfWeek uses Calendar's numbering, where 1 is Sunday.
      calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
      Locale locale;
      if(this.app.getLanguage().equals("ca")) {
         locale = new Locale("ca", "ES");
      } else {
         locale = new Locale("es", "ES");
      }

      // SHORT gives the abbreviated day name in the chosen locale.
      return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
   }
}
