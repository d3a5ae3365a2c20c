/*
 * Shows the details of one point of interest in tabs backed by a DetallePagerAdapter. onCreate
 * loads the point by the "idPuntoInteresSub" extra and uses its category name as the toolbar
 * title. Email and phone tabs are added only when the point has at least one of each. Those two
 * tabs do not page: selecting one starts a mail or dial intent and then reselects the last content
 * tab, tracked in selectedTab. The tab count goes to CustomViewPager, which turns off swiping for
 * more than two tabs.
 */
package com.syvinix.civitas.detallepuntosinteres;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import model.PointOfInterest;

import data.IncidenciaLoader;


/** Detalles del punto de interes **/
public class DetallePuntosInteres extends AppCompatActivity {

	private IncidenciaLoader repository;
	private App app;

	private Toolbar toolbar;
	private PointOfInterest puntoInteres;
	private boolean hasEmail;
	private boolean hasPhone;

	private TabLayout tabLayout;
	private CustomViewPager pager;
	private DetallePagerAdapter pagerAdapter;
	private String title;
	/**
	 * Position of the last tab that showed a page; the email and phone tabs jump back to it.
	 */
	private int selectedTab = 0;

	private Toolbar initToolbar() {
		if (toolbar == null) {
			toolbar = findViewById(R.id.toolbar);
			toolbar.setTitle(title);
			setSupportActionBar(toolbar);

			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);
			}
		}
		return toolbar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtener DataManager
		app = (App )getApplication();
		repository = app.getRepository();

		hasEmail = false;
		hasPhone = false;
		puntoInteres = repository.getPuntoInteres(getIntent().getIntExtra("idPuntoInteresSub", 0));
		// Computed before initToolbar, which uses it as the toolbar title.
		title = repository.getCategoryName(puntoInteres.getCategoryId());

		setContentView(R.layout.detalle_puntos_interes);
		toolbar = initToolbar();

		// Añadir pestanas
		if (puntoInteres.getEmails().size() > 0)
			hasEmail = true;
		
		if (puntoInteres.getPhones().size() > 0)
			hasPhone = true;

		// The adapter gets the same flags so its pages line up with the tabs built below.
		pagerAdapter = new DetallePagerAdapter(getSupportFragmentManager(), puntoInteres, hasEmail, hasPhone);

		pager = findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side alive, so switching tabs does not rebuild them.
		pager.setOffscreenPageLimit(3);


		tabLayout = findViewById(R.id.tab_layout);
		// Four cases: no email and no phone give 2 tabs, both give 4, and either one alone gives
		// 3; custom_tab3 is always first and custom_tab2 always last.
		if (!hasEmail && !hasPhone) {
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab3));
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab2));
			pager.setTabsCount(2);

		} else if (hasEmail && hasPhone) {
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab3));
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab4));
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab5));
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab2));
			pager.setTabsCount(4);
			
		} else if (hasEmail) {
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab3));
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab4));
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab2));
			pager.setTabsCount(3);
			
		} else {
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab3));
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab5));
			tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tab2));
			pager.setTabsCount(3);
			
		}
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.mat_primary));
		
		// Swiping pages selects the matching tab, keeping both in step.
		pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
			}
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				try {
					// Tabs are told apart by their custom view's id rather than their position,
					// because the email and phone tabs sit at different positions depending on the
					// case above.
					if (tab.getCustomView().getId() == R.id.pi_fa_mail) {
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						// Only the first address is used; the mailto URI opens a mail composer.
						emailIntent.setData(Uri.parse("mailto:" + puntoInteres.getEmails().get(0)));
						startActivity(emailIntent);

						// Restores the previous content tab so an action tab never stays selected;
						// that reselection goes through the last branch and leaves the pager on
						// the same page.
						tabLayout.getTabAt(selectedTab).select();

					} else if (tab.getCustomView().getId() == R.id.pi_fa_phone) {
						Intent callIntent = new Intent();
						callIntent.setAction(Intent.ACTION_DIAL);
						// Only the first number is used; ACTION_DIAL opens the dialer without
						// placing the call.
						callIntent.setData(Uri.parse("tel:" + puntoInteres.getPhones().get(0)));
						startActivity(callIntent);

						tabLayout.getTabAt(selectedTab).select();
					} else {
						selectedTab = tab.getPosition();
						pager.setCurrentItem(tab.getPosition());
					}
				} catch (ActivityNotFoundException activityException) {
					// When no app handles mail or dialing, a toast is shown and the previous tab
					// is restored.
					Toast.makeText(DetallePuntosInteres.this, getString(R.string.pis_no_activity), Toast.LENGTH_SHORT).show();
					tabLayout.getTabAt(selectedTab).select();
				}
			}
		});



	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home / Up Button
		if (item.getItemId() == android.R.id.home) {
			// Up closes this activity.
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
