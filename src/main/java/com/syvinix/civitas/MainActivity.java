/*
 * Main screen: a navigation drawer swaps content fragments, a back stack of fragments is kept, and
 * this screen also handles push registration, location permission and location settings checks.
 * onCreate builds the toolbar, then the drawer and fragment manager, then pushes a first fragment,
 * so later steps can rely on fragmentManager and currentTitle being set. Each fragment goes onto
 * the back stack under its section title, which is also its fragment tag, and the back-stack
 * listener uses that title to restore currentFragment and the drawer selection. Drawer picks are
 * saved as a Runnable and run only after the drawer has closed.
 */
package com.syvinix.civitas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvinix.civitas.feedback.Feedback;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.calendar.CalendarFragment;
import app.drawer.DrawerItem;
import app.drawer.NavigationDrawerFragment;
import app.incidents.IncidentListFragment;
import incidents.RegistrationTask;
import info.InfoFragment;
import notifications.NotificationsFragment;
import surveys.SurveyListFragment;
import polls.PollListFragment;
import app.util.PreferencesManager;

public class MainActivity extends AppCompatActivity{
	private Toolbar toolbar;
	/**
	 * Built in the constructor, so it posts to the thread that creates the activity, which is the
	 * main thread.
	 */
	private Handler handler;
	// Navigation chosen in the drawer, run once the drawer has closed
	private Runnable pendingNavigation;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private PreferencesManager session;
	private FirebaseAnalytics analytics;
	private App app;

	/**
	 * Title of the section shown now. It is used as the fragment tag and the back-stack name, and
	 * it is compared against string resources to skip re-opening the current section.
	 * selectInitialFragment sets it before any drawer pick can read it.
	 */
	private String currentTitle;
	private FragmentManager fragmentManager;
	private Fragment currentFragment;

	private List<DrawerItem> menuItems;
	private NavigationDrawerFragment menuFragment;

	public enum Section {
		NOTICIAS,
		AVISOS,
		ENCUESTAS,
		AGENDA,
		LUGARES,
		IDIOMA,
		FEEDBACK,
		INFO,
		NONE
	}

	public enum ErrorType {
		NO_EXIST,
		NO_INTERNET,
        TOKEN_PUSH,
        LANG_ERROR,
        NONE
	}

	public interface MenuListener {
		void onSectionSelected(Section selectedSection);
	}

	public MainActivity(){
		handler = new Handler();
	}

	/**
	 * Only records the navigation and closes the drawer. The drawer toggle's onDrawerClosed posts
	 * the Runnable, so the fragment swap or new screen starts once the drawer has finished
	 * closing. A second pick before closing replaces the first.
	 */
	private MenuListener menuListener = new MenuListener() {
		public void onSectionSelected(final Section selectedSection) {
			pendingNavigation = new Runnable() {
				@Override
				public void run() {
					switch(selectedSection) {
						case AVISOS:
							// Re-selecting the section already shown returns without a
							// transaction, so the back stack never gets two entries for the same
							// section in a row.
							if(!currentTitle.equals(getString(R.string.menu_incidencias))) {
								currentTitle = getString(R.string.menu_incidencias);
								currentFragment = IncidentListFragment.newInstance();
								showFragment(currentFragment); break;
							} return;
						case NOTICIAS:
							if(!currentTitle.equals(getString(R.string.menu_notificaciones))) {
								currentTitle = getString(R.string.menu_notificaciones);
								currentFragment =  NotificationsFragment.newInstance();
								showFragment(currentFragment); break;
							} return;
						case ENCUESTAS:
							if(!currentTitle.equals(getString(R.string.menu_encuestas))){
								currentTitle = getString(R.string.menu_encuestas);
								currentFragment = PollListFragment.newInstance();
								showFragment(currentFragment);break;
							} return;
						case AGENDA:
							if(!currentTitle.equals(getString(R.string.menu_calendario))){
								currentTitle = getString(R.string.menu_calendario);
								currentFragment = CalendarFragment.newInstance();
								showFragment(currentFragment); break;
							} return;
						case LUGARES:
							if(!currentTitle.equals(getString(R.string.menu_interes))){
								currentTitle = getString(R.string.menu_interes);
								currentFragment = SurveyListFragment.newInstance();
								showFragment(currentFragment); break;
							} return;
						case IDIOMA:
							// Language, feedback and an unmatched section change neither
							// currentTitle nor currentFragment, so the drawer keeps pointing at
							// the section shown underneath.
							showLanguageDialog(); return;
						case FEEDBACK:
							Intent intent = new Intent(MainActivity.this,Feedback.class);
							startActivity(intent); overridePendingTransition(R.anim.slide_right_to_left,R.anim.fade_out); return;
						case INFO:
							if(!currentTitle.equals(getString(R.string.btn_info))){
								currentTitle = getString(R.string.btn_info);
								currentFragment = InfoFragment.newInstance();
								showFragment(currentFragment); break;
							} return;
						default:
							return;
					}
				}
			};
			drawerLayout.closeDrawer(GravityCompat.START);
		}
	};

	private void startSync() {
		// Runs only when a push token exists and registration hasn't succeeded yet. After
		// onSuccess stores the flag, later launches skip the task.
		if(!session.isRegistered() && session.getToken() != null) {
			RegistrationTask task = new RegistrationTask(session.getToken(), app.getLanguage());
			task.setListener(new RegistrationTask.Callback() {
				@Override
				public void onSuccess() {
					session.setRegistered(true);
				}
				@Override
				public void onError(ErrorType type) {
					// NO_INTERNET or any other type goes through showError as a short toast.
					showError(type);
				}
			});
			task.execute();
		}
	}


	/**
	 * Ignores null. The fragment is tagged and stacked under currentTitle, so callers must update
	 * currentTitle before calling this.
	 */
	private void showFragment(Fragment fragment) {
		if(fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			transaction.replace(R.id.container, fragment, currentTitle).addToBackStack(currentTitle).commit();
		}
	}

	private void checkLocationSettings() {
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(app.getLocationRequest());

		PendingResult<LocationSettingsResult> result =  LocationServices.SettingsApi.checkLocationSettings(app.getGoogleApiClient(),builder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult locationSettingsResult) {
				final Status status = locationSettingsResult.getStatus();
				locationSettingsResult.getLocationSettingsStates();
				// RESOLUTION_REQUIRED opens the system dialog, and its outcome comes back to
				// onActivityResult with request code 70. SETTINGS_CHANGE_UNAVAILABLE only shows a
				// toast. Success and other codes do nothing here.
				switch(status.getStatusCode()) {
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						try {
							status.startResolutionForResult(MainActivity.this,70);
						} catch(IntentSender.SendIntentException ignored) {}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						Toast.makeText(MainActivity.this,getString(R.string.location_disabled),Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});
	}

	private void requestLocationPermission() {
		// Runtime permission requests exist only from API 23 onward. Below that, the permission is
		// granted at install.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissionsNeeded = new ArrayList<>();
			if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED) {
				permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			// No dialog when fine location is already granted. The answer comes back to
			// onRequestPermissionsResult with request code 69.
			if(permissionsNeeded.size() != 0)
			ActivityCompat.requestPermissions(this,permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 69);
		}
	}

	private void showLanguageDialog() {
		final String[] langs = new String[]{"es", "ca"};
		// Preselected row: "es" gives 0, and any other stored language gives 1, e.g. "ca" gives 1.
		int pos = (!app.getLanguage().equals("es") ? 1 : 0);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setSingleChoiceItems(
				getResources().getStringArray(R.array.txt_lang_options),pos,null).setPositiveButton(R.string.txt_dialog_ok,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Reads the checked row when OK is pressed, because the list listener is null. The
				// row indexes langs, so the order of R.array.txt_lang_options must match {"es",
				// "ca"}.
				int position =((AlertDialog)dialog).getListView().getCheckedItemPosition();
				// Choosing the language already in use closes the dialog with no restart and no
				// analytics event.
				if(!langs[position].equals(app.getLanguage())) {
					app.saveLanguage(langs[position]);
					app.setLocale(langs[position]);
					Bundle params = new Bundle();
					params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Canvi d'idioma");
					params.putString(FirebaseAnalytics.Param.VALUE, langs[position]);
					analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
					// Restart the activity so the new language is applied
					Intent intent = new Intent(getBaseContext(), MainActivity.class);
					startActivity(intent);finish();
					overridePendingTransition(0,0);
				}
			}
		});builder.show();
	}

	private void setupNavigation() {
		// Drawer entries in display order, ids 0 to 7. The title of each must equal the
		// currentTitle used for its section, since selectByTitle matches on it.
		menuItems = new ArrayList<>();
		menuItems.add(new DrawerItem(0,R.drawable.ic_message_white_24dp,R.drawable.ic_message_white_24dp,getString(R.string.menu_notificaciones),Section.NOTICIAS));
		menuItems.add(new DrawerItem(1,R.drawable.ic_warning_white_24dp,R.drawable.ic_warning_white_24dp,getString(R.string.menu_incidencias),Section.AVISOS));
		menuItems.add(new DrawerItem(2,R.drawable.ic_poll_white_24dp,R.drawable.ic_poll_white_24dp,getString(R.string.menu_encuestas),Section.ENCUESTAS));
		menuItems.add(new DrawerItem(3,R.drawable.ic_event_white_24dp,R.drawable.ic_event_white_24dp,getString(R.string.menu_calendario),Section.AGENDA));
		menuItems.add(new DrawerItem(4,R.drawable.ic_location_city_white_24dp,R.drawable.ic_location_city_white_24dp,getString(R.string.menu_interes),Section.LUGARES));
		menuItems.add(new DrawerItem(5,R.drawable.ic_info_outline_white_24dp,R.drawable.ic_info_outline_white_24dp,getString(R.string.btn_info),Section.INFO));
		menuItems.add(new DrawerItem(6,R.drawable.ic_feedback_white_24dp,R.drawable.ic_feedback_white_24dp,getString(R.string.btn_feedback),Section.FEEDBACK));
		menuItems.add(new DrawerItem(7,R.drawable.ic_language_white_24dp,R.drawable.ic_language_white_24dp,getString(R.string.menu_flag),Section.IDIOMA));

		fragmentManager = getSupportFragmentManager();
		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Index of the top entry. Popping the last entry gives -1, which closes the
				// activity instead of showing an empty container. For example, Back on the first
				// screen, with one entry, ends at count 0.
				int i = fragmentManager.getBackStackEntryCount()-1;
				if(i >= 0) {
					String name = fragmentManager.getBackStackEntryAt(i).getName();
					currentTitle = name;
					// Restores the shown fragment from its tag, which equals the back-stack name
					// because showFragment and selectInitialFragment use currentTitle for both.
					currentFragment = fragmentManager.findFragmentByTag(currentTitle);
					menuFragment.selectByTitle(name);
				}
				else
					finish();
			}
		});

		// menuListener is handed to the drawer fragment here, so drawer picks reach the switch
		// above. A drawer fragment restored after a recreation is kept, and gets it the same way.
		menuFragment = NavigationDrawerFragment.newInstance(menuItems,menuListener);
		Fragment restored = fragmentManager.findFragmentById(R.id.navigation_drawer_frame);
		if(restored != null)
			menuFragment = (NavigationDrawerFragment) restored;
		else
			fragmentManager.beginTransaction().add(R.id.navigation_drawer_frame,menuFragment).commit();

		drawerLayout = findViewById(R.id.drawer_layout);
		// Uses the toolbar field, so setupToolbar must run first.
		drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.app_name,R.string.app_name) {
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu();
				if(pendingNavigation != null) {
					handler.post(pendingNavigation);
					// Cleared right after posting, so each pick runs at most once, even if the
					// drawer closes again.
					pendingNavigation = null;
				}
			}
		};

		drawerLayout.addDrawerListener(drawerToggle);
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		// Syncs the toggle icon with the drawer's current open or closed state.
		drawerToggle.syncState();
	}

	private void setupToolbar() {
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setLogo(R.drawable.img_logo);
		}
	}

	/**
	 * Maps an error type to a string resource and shows it as a short toast. NO_INTERNET and NONE
	 * both fall to the no-internet message.
	 */
	public void showError(ErrorType type) {
		int error;
		switch (type) {
            case NO_EXIST:
                error = R.string.err_incidencia_no_existe_231; break;
            case TOKEN_PUSH:
                error =  R.string.err_token_push; break;
            case LANG_ERROR:
                error = R.string.err_lang;break;
            default:
                error = R.string.err_no_internet;break;
		}
		Toast.makeText(this,getString(error),Toast.LENGTH_SHORT).show();
	}

	public void selectInitialFragment() {
		Intent intent = getIntent();
		// A true "pushNotification" extra opens the incident list first. Otherwise the screen
		// starts on notifications.
		if(intent.getBooleanExtra("pushNotification",false)) {
			currentTitle = getString(R.string.menu_incidencias);currentFragment = IncidentListFragment.newInstance();
		}else {
			currentTitle = getString(R.string.menu_notificaciones); currentFragment = NotificationsFragment.newInstance();
		}
		// Stacked like every later screen, so the back-stack listener always has an entry to read
		// until Back empties it.
		if(currentFragment != null)
			fragmentManager.beginTransaction().replace(R.id.container,currentFragment,currentTitle).addToBackStack(currentTitle).commit();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			// Result of the location settings resolution
			case 70:
				switch (resultCode) {
					case Activity.RESULT_OK:
						app.refreshLocation(); break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(this, getString(R.string.location_disabled), Toast.LENGTH_SHORT).show(); break;
					default:
						break;
				}break;
			case 769:
				if (resultCode == RESULT_OK) {
					// Exact class match: reload runs only when the shown fragment is an
					// IncidentListFragment.
					if (currentFragment.getClass().equals(IncidentListFragment.class))
						((IncidentListFragment) currentFragment).reload();}break;
			default:
				break;
		}
	}

	/* ACTIVITY LIFECYCLE METHODS */

	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: session is initialised before startSync reads it, the locale is set
		// before the layout is inflated, and fragmentManager is created in setupNavigation before
		// selectInitialFragment uses it.
		super.onCreate(savedInstanceState);
		app = (App)getApplication();
		analytics = FirebaseAnalytics.getInstance(this);
		session = PreferencesManager.getInstance();
		session.init(this);
		app.setLocale(app.getLanguage());
		setContentView(R.layout.activity_main);
		setupToolbar();
		setupNavigation();
		// A recreated activity gets its back stack back, and shows its top entry again
		if(savedInstanceState == null)
			selectInitialFragment();
		else {
			currentTitle = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1).getName();
			currentFragment = fragmentManager.findFragmentByTag(currentTitle);
		}
		startSync();
		requestLocationPermission();
		checkLocationSettings();
	}

	@Override
	protected void onDestroy() {
		// Disconnects only a connected client, leaving one that is not connected untouched.
		if(app.getGoogleApiClient().isConnected())
			app.getGoogleApiClient().disconnect();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == 69) {
			// Results are copied into a map keyed by permission, so the lookup doesn't depend on
			// array order. The preset entry keeps the get below from returning null, and an
			// interrupted request, with empty results, counts as denied.
			Map<String,Integer> grants = new HashMap<>();
			grants.put(Manifest.permission.ACCESS_FINE_LOCATION,PackageManager.PERMISSION_DENIED);
			for(int i=0; i < permissions.length; i++)
				grants.put(permissions[i],grantResults[i]);

			// Granted triggers a location refresh. Anything else shows the permission-denied
			// toast.
			if(grants.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				app.refreshLocation();
			else
				Toast.makeText(this,getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reconnects when the activity returns from stopped, but skips the call while a connection
		// is already in progress.
		if (!app.getGoogleApiClient().isConnected() && !app.getGoogleApiClient().isConnecting())
			app.getGoogleApiClient().connect();
	}
}
