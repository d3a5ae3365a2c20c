/*
 * Shows a screen whose toolbar is titled from the "namePuntoInteres" intent extra, above a two-tab
 * pager backed by MainPagerAdapter. Lists of points of interest arrive through onListLoaded and
 * are passed to the pager's map fragment. onCreate fixes the order: read the extra, set the
 * layout, then build the toolbar and tabs, because both look up views in that layout. The
 * toolbar's up arrow closes the activity.
 */
package com.syvinix.civitas.puntosinteressub;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import app.util.ListResultListener;
import model.PointOfInterest;
import poi.ui.MainPagerAdapter;

import java.util.List;

public class ListPuntosInteresSub extends AppCompatActivity implements ListResultListener<PointOfInterest> {

    private String namePuntoInteres;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MainPagerAdapter adapter;
    private App app;

    /**
     * Builds the toolbar only on the first call and returns the cached one after that. It needs
     * setContentView to have run and namePuntoInteres to be set, because the title is copied once
     * here.
     */
    private Toolbar setupToolbar() {

        if (toolbar == null) {

            this.toolbar = findViewById(R.id.toolbar);
            this.toolbar.setTitle(namePuntoInteres);
            setSupportActionBar(this.toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        return toolbar;

    }

    /**
     * Any exception thrown while handing the list to the map fragment is caught and ignored, and
     * that list is then not shown.
     */
    @Override
    public void onListLoaded(List<PointOfInterest> puntos) {
        try {
            adapter.getMapFragment().updatePuntos(puntos);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.app = (App) getApplication();

        this.app.getRepository();

        // Read before setupToolbar runs so the toolbar title has the name.
        this.namePuntoInteres = getIntent().getStringExtra("namePuntoInteres");

        setContentView(R.layout.list_puntos_interes_sub);

        this.toolbar = setupToolbar();

        this.adapter = new MainPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);
        this.viewPager.setAdapter(adapter);
        this.tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per adapter page. The two getTabAt calls below need
        // at least two pages, and each tab's default view is replaced by its own layout.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setCustomView(R.layout.custom_tab1_1);
        tabLayout.getTabAt(1).setCustomView(R.layout.custom_tab2_1);

    }

    /**
     * The home item is the toolbar's up arrow enabled in setupToolbar. It closes this screen and
     * does not start a parent activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
