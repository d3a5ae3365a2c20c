/*
 * Shows a swipeable, zoomable gallery of image URLs passed in the intent. A non-empty
 * "mainImageVP" goes first, followed by the "dataImagesVP" array, and the pager opens on the
 * position of "actualImageVP" in that list.
 */
package com.syvinix.civitas.detallepuntosinteres;

import android.os.Bundle;

import com.syvinix.civitasconstanti.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageGallery extends AppCompatActivity {
    private ZoomableViewPager viewPager;
    private ImagePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_gallery);
        List<String> images = new ArrayList<String>();
        String mainImageUrl = getIntent().getStringExtra("mainImageVP");
        // An empty main URL means there is no main image; e.g. main "a" with data ["b","c"] gives
        // [a, b, c], while main "" gives [b, c].
        if( ! mainImageUrl.isEmpty() ) {
            images.add(0,mainImageUrl);
            images.addAll(1, Arrays.asList(getIntent().getStringArrayExtra("dataImagesVP")));
        } else {
            images.addAll(Arrays.asList(getIntent().getStringArrayExtra("dataImagesVP")));
        }
        // indexOf returns the first match, or -1 when the URL is absent, in which case ViewPager
        // clamps the position to the first page.
        int selectedImage = images.indexOf(getIntent().getStringExtra("actualImageVP"));
        adapter = new ImagePagerAdapter(this, images);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(selectedImage);
    }
}
