/*
 * Marks a fixed set of days with a dot of one colour in a MaterialCalendarView. The library asks
 * shouldDecorate about each day and calls decorate for the days that match.
 */
package app.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class EventDayDecorator implements DayViewDecorator {
   private final int color;
   private final HashSet<CalendarDay> dates;
   private final int strokeWidth;

   public EventDayDecorator(int color, int strokeWidth, Collection<CalendarDay> dates) {
      this.color = color;
      this.strokeWidth = strokeWidth;
      // The days are copied into a HashSet, so later changes to the caller's collection have no
      // effect. Matching relies on CalendarDay's equals and hashCode.
      this.dates = new HashSet<>(dates);
   }

   @Override
   public void decorate(DayViewFacade facade) {
      // DotSpan takes the radius first, which here is the strokeWidth value.
      facade.addSpan(new DotSpan(this.strokeWidth, this.color));
   }

   @Override
   public boolean shouldDecorate(CalendarDay day) {
      return this.dates.contains(day);
   }
}
