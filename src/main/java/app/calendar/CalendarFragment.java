/*
 * Shows a month calendar and a week calendar that stay on the same date, with a list below them of
 * the events on the selected day. On creation and on each month change, it first marks days using
 * events already in the repository. Then, if no load is in flight, it starts a LoadEventsTask for
 * that month. The task's callback rewrites that month in the repository on a worker thread and
 * returns to the UI thread to add dots, reread the selected day and hide the toolbar progress bar.
 * The loadTask field doubles as the in-flight marker. The month view and the cell height are
 * static, so expandCalendar and collapseCalendar work only after onCreateView has set them.
 */
package app.calendar;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syvinix.civitas.MainActivity;
import com.syvinix.civitas.calendario.CustomRecyclerView;
import com.syvinix.civitasconstanti.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.syvinix.constanti.App;

import data.IncidenciaLoader;
import app.util.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CalendarFragment extends Fragment {
   /**
    * Static so that the static expand and collapse methods can animate it. It holds the view of
    * the most recently created instance.
    */
   private static MaterialCalendarView monthView;
   private MaterialCalendarView weekView;
   /**
    * Tile height in pixels, computed in onCreateView. The month view is 8 tiles tall and the week
    * view 3.
    */
   private static int cellHeight = 0;
   /**
    * While true, month changes in the week view only redraw dots from the repository and start no
    * network load.
    */
   public static boolean suppressWeekLoad = true;
   private App app;
   /**
    * Non-null while a load runs; each listener callback sets it back to null.
    */
   LoadEventsTask loadTask;
   ProgressBar progressBar;
   private LoadEventsTask.LoadListener loadCallback = new EventsLoadCallback(this);
   MainActivity hostActivity;
   private EventsAdapter adapter;
   private List<CalendarEvent> events;
   private LinearLayoutManager layoutManager;
   private CustomRecyclerView eventList;
   private Calendar selectedDate;
   IncidenciaLoader eventRepository;

   public static CalendarFragment newInstance() {
      return new CalendarFragment();
   }

   /**
    * Reads the day's events from the repository and swaps them into the adapter. The adapter then
    * holds that list itself, so the events field filled in onCreateView is only the initial, empty
    * list.
    */
   private void loadEvents(int day, int month, int year) {
      List<CalendarEvent> dayEvents = this.eventRepository.getEventsForDay(day, month, year);
      this.adapter.setEvents(dayEvents);
      this.adapter.notifyDataSetChanged();
   }

   /**
    * Converts each event's start into a CalendarDay and adds one dot decorator to each calendar
    * view. CalendarDay months are 0-based here, so an event starting on the fifth of March
    * (getMonth 3) becomes from(year, 2, 5). Decorators are added, not replaced, so days marked by
    * earlier calls keep their dots.
    */
   final void decorateDays(List<CalendarEvent> monthEvents) {
      ArrayList<CalendarDay> days = new ArrayList<>();
      Iterator<CalendarEvent> iterator = monthEvents.iterator();

      while(iterator.hasNext()) {
         CalendarEvent event = iterator.next();
         days.add(CalendarDay.from(event.getYear(), event.getMonth() - 1, event.getDay()));
      }

      // getResources throws IllegalStateException when the fragment is not attached, which can
      // happen when a background load finishes after the fragment is gone. Decorating is then
      // skipped.
      try {
         // applyDimension with COMPLEX_UNIT_DIP turns 2 dp into pixels for the dot radius; at density
         // 3 that is 6 px.
         monthView.addDecorator(new EventDayDecorator(this.getResources().getColor(R.color.mat_primary), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.getResources().getDisplayMetrics()), days));
         weekView.addDecorator(new EventDayDecorator(this.getResources().getColor(R.color.mat_primary), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.getResources().getDisplayMetrics()), days));
      } catch (IllegalStateException e) {
         ;
      }

   }

   /**
    * Grows the month view from 0 to its full 8-tile height over half a second. It needs
    * onCreateView to have set monthView and cellHeight first.
    */
   public static void expandCalendar() {
      Animation animation = new HeightAnimation(monthView, 0, cellHeight * 8);
      animation.setDuration(500L);
      monthView.startAnimation(animation);
   }

   /**
    * The reverse of expandCalendar: it shrinks the month view from 8 tiles to 0 height.
    */
   public static void collapseCalendar() {
      Animation animation = new HeightAnimation(monthView, cellHeight * 8, 0);
      animation.setDuration(500L);
      monthView.startAnimation(animation);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.calendario, container, false);
      // The host must be MainActivity and its application an App, or these casts throw
      // ClassCastException.
      this.hostActivity = (MainActivity)this.getActivity();
      this.app = (App)this.hostActivity.getApplication();
      this.eventRepository = this.app.getRepository();
      Toolbar toolbar = this.hostActivity.findViewById(R.id.toolbar);
      this.progressBar = toolbar.findViewById(R.id.progress_toolbar);
      this.events = new ArrayList<>();
      this.eventList = view.findViewById(R.id.rv_calendario);
      // The Catalan locale is used for "ca" and the Spanish locale for every other language.
      if(this.app.getLanguage().equals("ca")) {
         this.selectedDate = Calendar.getInstance(new Locale("ca", "ES"));
      } else {
         this.selectedDate = Calendar.getInstance(new Locale("es", "ES"));
      }

      DisplayMetrics metrics = new DisplayMetrics();
      this.hostActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      int widthPixels = metrics.widthPixels;
      int heightPixels = metrics.heightPixels;
      // Seven columns share the screen width, and 8 tiles share half the height minus 56 dp. For
      // example, a 1080 by 1920 px screen with 56 dp as 168 px gives cellWidth 154 and cellHeight
      // (960 - 168) / 8 = 99. The inset is then -(99 - 154) / 2 = 27.5, which becomes 27 after the
      // int cast.
      int cellWidth = widthPixels / 7;
      cellHeight = (heightPixels / 2 - (int)this.app.dpToPx(56.0F, this.hostActivity)) / 8;
      // horizontal inset that centres the selector in a cell
      float inset = -1.0F * ((float)cellHeight - (float)cellWidth) / 2.0F;
      monthView = view.findViewById(R.id.calendarView_month);
      monthView.setTileHeight(cellHeight);
      monthView.setCurrentDate(this.selectedDate);
      monthView.setSelectedDate(this.selectedDate);
      monthView.setSelectionColor(this.getResources().getColor(R.color.mat_primary));
      // The inset is in pixels, as the layer insets are, and both views use it as it is.
      monthView.addDecorator(new SelectorDecorator(this.hostActivity, (int)inset));
      monthView.setWeekDayFormatter(new WeekDayFormatter(this.app));
      monthView.setTitleMonths(R.array.months);
      monthView.setHeaderTextAppearance(R.style.CalendarTitle);
      monthView.setWeekDayTextAppearance(R.style.CalendarWeekDays);
      // The month view starts at the 8-tile height, which is the end height of expandCalendar.
      monthView.getLayoutParams().height = cellHeight * 8;
      weekView = view.findViewById(R.id.calendarView_week);
      weekView.setTileHeight(cellHeight);
      weekView.setCurrentDate(this.selectedDate);
      weekView.setSelectedDate(this.selectedDate);
      // Switches this view to week mode so that it shows a single row of days, 3 tiles tall in
      // total.
      weekView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
      weekView.setSelectionColor(this.getResources().getColor(R.color.mat_primary));
      weekView.addDecorator(new SelectorDecorator(this.hostActivity, (int)inset));
      weekView.setWeekDayFormatter(new WeekDayFormatter(this.app));
      weekView.setTitleMonths(R.array.months);
      weekView.setHeaderTextAppearance(R.style.CalendarTitle);
      weekView.setWeekDayTextAppearance(R.style.CalendarWeekDays);
      weekView.getLayoutParams().height = cellHeight * 3;
      this.layoutManager = new LinearLayoutManager(this.hostActivity);
      this.eventList.setLayoutManager(this.layoutManager);
      this.eventList.addItemDecoration(new SpaceItemDecoration(-8));
      // The adapter starts with the empty events list, which loadEvents replaces right below.
      this.adapter = new EventsAdapter(this.hostActivity, this.events);
      this.eventList.setAdapter(this.adapter);
      // Calendar.MONTH is 0-based, hence the plus one.
      // Cached events are shown at once, before the network result arrives.
      this.decorateDays(this.eventRepository.getEventsForMonth(1 + this.selectedDate.get(Calendar.MONTH), this.selectedDate.get(Calendar.YEAR)));
      this.loadEvents(this.selectedDate.get(Calendar.DAY_OF_MONTH), 1 + this.selectedDate.get(Calendar.MONTH), this.selectedDate.get(Calendar.YEAR));
      // On first creation loadTask is null, so the first network load for the current month starts
      // here, with the progress bar shown.
      if(this.loadTask == null) {
         this.progressBar.setVisibility(View.VISIBLE);
         int month = 1 + this.selectedDate.get(Calendar.MONTH);
         int year = this.selectedDate.get(Calendar.YEAR);
         this.loadTask = new LoadEventsTask(this.hostActivity, this.app.getLanguage(), month, year);
         this.loadTask.setListener(this.loadCallback);
         this.loadTask.execute();
      }

      // A month change redraws dots from the repository at once and fetches that month unless a
      // load is already running. A change made during a load gets only the cached dots.
      monthView.setOnMonthChangedListener(new OnMonthChangedListener() {
         @Override
         public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
            int month = date.getMonth() + 1;
            int year = date.getYear();
            CalendarFragment.this.decorateDays(CalendarFragment.this.eventRepository.getEventsForMonth(month, year));
            if(CalendarFragment.this.loadTask == null) {
               CalendarFragment.this.progressBar.setVisibility(View.VISIBLE);
               CalendarFragment.this.loadTask = new LoadEventsTask(CalendarFragment.this.hostActivity, CalendarFragment.this.app.getLanguage(), month, year);
               CalendarFragment.this.loadTask.setListener(CalendarFragment.this.loadCallback);
               CalendarFragment.this.loadTask.execute();
            }

         }
      });
      // Works like the month listener but is also gated by suppressWeekLoad, so by default paging
      // weeks into a new month fetches nothing.
      weekView.setOnMonthChangedListener(new OnMonthChangedListener() {
         @Override
         public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
            int month = date.getMonth() + 1;
            int year = date.getYear();
            CalendarFragment.this.decorateDays(CalendarFragment.this.eventRepository.getEventsForMonth(month, year));
            if(CalendarFragment.this.loadTask == null && !CalendarFragment.suppressWeekLoad) {
               CalendarFragment.this.progressBar.setVisibility(View.VISIBLE);
               CalendarFragment.this.loadTask = new LoadEventsTask(CalendarFragment.this.hostActivity, CalendarFragment.this.app.getLanguage(), month, year);
               CalendarFragment.this.loadTask.setListener(CalendarFragment.this.loadCallback);
               CalendarFragment.this.loadTask.execute();
            }

         }
      });
      // Moves the week view to the picked date and lists that day's events. CalendarDay months are
      // 0-based, hence the plus one.
      monthView.setOnDateChangedListener(new OnDateSelectedListener() {
         @Override
         public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
            CalendarFragment.this.weekView.setSelectedDate(date);
            CalendarFragment.this.weekView.setCurrentDate(date);
            CalendarFragment.this.loadEvents(date.getDay(), date.getMonth() + 1, date.getYear());
         }
      });
      // Mirrors the month listener, moving the month view to the date picked in the week view.
      weekView.setOnDateChangedListener(new OnDateSelectedListener() {
         @Override
         public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
            CalendarFragment.monthView.setSelectedDate(date);
            CalendarFragment.monthView.setCurrentDate(date);
            CalendarFragment.this.loadEvents(date.getDay(), date.getMonth() + 1, date.getYear());
         }
      });
      return view;
   }

   /**
    * Receives LoadEventsTask results, which onPostExecute delivers on the UI thread. Each callback
    * clears fragment.loadTask at once, before its background work finishes, so a new load can
    * start while the previous month is still being written.
    */
   class EventsLoadCallback implements LoadEventsTask.LoadListener {
      final CalendarFragment fragment;

      EventsLoadCallback(CalendarFragment fragment) {
         this.fragment = fragment;
      }

      @Override
      public void onError() {
         // The progress bar is hidden and the in-flight marker cleared, so a later month change
         // can load again.
         this.fragment.progressBar.setVisibility(View.GONE);
         this.fragment.loadTask = null;
      }

      /**
       * Repository writes run on a new plain thread to keep them off the UI thread. The UI refresh
       * is posted back through runOnUiThread.
       */
      @Override
      public void onEventsLoaded(List<CalendarEvent> loadedEvents, int month, int year) {
         (new Thread(this.new LoadMonthRunnable(month, year, loadedEvents))).start();
         this.fragment.loadTask = null;
      }

      /**
       * An empty result still clears the stored events for that month, but only the progress bar
       * is updated afterwards. Dots drawn earlier stay, because decorators are never removed.
       */
      @Override
      public void onNoEvents(int month, int year) {
         (new Thread(this.new ClearMonthRunnable(month, year))).start();
         this.fragment.loadTask = null;
      }

      /**
       * Clears the month in the repository on a worker thread, then hides the progress bar on the
       * UI thread.
       */
      class ClearMonthRunnable implements Runnable {
         final CalendarFragment.EventsLoadCallback callback;
         final int month;
         final int year;

         ClearMonthRunnable(int month, int year) {
            this.callback = CalendarFragment.EventsLoadCallback.this;
            this.month = month;
            this.year = year;
         }

         @Override
         public void run() {
            this.callback.fragment.eventRepository.clearMonth(this.month, this.year);
            this.callback.fragment.hostActivity.runOnUiThread(this.new HideProgressRunnable());
         }

         class HideProgressRunnable implements Runnable {
            final CalendarFragment.EventsLoadCallback.ClearMonthRunnable owner;

            HideProgressRunnable() {
               this.owner = CalendarFragment.EventsLoadCallback.ClearMonthRunnable.this;
            }

            @Override
            public void run() {
               this.owner.callback.fragment.progressBar.setVisibility(View.GONE);
            }
         }
      }

      /**
       * Writes the loaded month on a worker thread, clearing that month before saving the new
       * list, then posts RefreshUiRunnable to the UI thread.
       */
      class LoadMonthRunnable implements Runnable {
         final CalendarFragment.EventsLoadCallback callback;
         final List<CalendarEvent> events;
         final int month;
         final int year;

         LoadMonthRunnable(int month, int year, List<CalendarEvent> events) {
            this.callback = CalendarFragment.EventsLoadCallback.this;
            this.month = month;
            this.year = year;
            this.events = events;
         }

         @Override
         public void run() {
            this.callback.fragment.eventRepository.clearMonth(this.month, this.year);
            this.callback.fragment.eventRepository.saveEvents(this.events);
            this.callback.fragment.hostActivity.runOnUiThread(this.new RefreshUiRunnable());
         }

         class RefreshUiRunnable implements Runnable {
            final CalendarFragment.EventsLoadCallback.LoadMonthRunnable owner;

            RefreshUiRunnable() {
               this.owner = CalendarFragment.EventsLoadCallback.LoadMonthRunnable.this;
            }

            @Override
            public void run() {
               // Dots are added for the loaded events and the selected day's list is read again.
               this.owner.callback.fragment.decorateDays(this.owner.events);
               // The list is reread for the date selected in the month view, which may lie outside
               // the loaded month. Its month is 0-based, hence the plus one.
               CalendarDay day = CalendarFragment.monthView.getSelectedDate();
               this.owner.callback.fragment.loadEvents(day.getDay(), day.getMonth() + 1, day.getYear());
               this.owner.callback.fragment.progressBar.setVisibility(View.GONE);
            }
         }
      }
   }
}
