/*
 * Supplies a two-page pager whose first page is the point list and whose second is the map,
 * creating each fragment when the pager asks for it. The adapter also stores the fragments it
 * creates so callers can reach the map page.
 */
package poi.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syvinix.civitas.puntosinteressub.MapFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private PoiListFragment pointsFragment;
    private MapFragment mapFragment;


    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return pointsFragment = PoiListFragment.newInstance();
            case 1:
                return mapFragment = MapFragment.newInstance();
        }

        // Positions other than 0 and 1 yield null; getCount reports two pages.
        return null;
    }

    /**
     * Returns null until getItem has been called for position 1.
     */
    public MapFragment getMapFragment() {
        return mapFragment;
    }

}
