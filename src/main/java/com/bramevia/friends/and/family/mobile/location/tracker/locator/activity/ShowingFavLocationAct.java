/*
 * Takes a title, an address and two LatLng values from the launching intent, shows the text at
 * once, and puts the markers on the map only once the map fragment hands over its GoogleMap. The
 * Back key and the action-bar home arrow both leave through onBackPressed.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.CustomTypefaceSpan;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one favorite location on the map: its title and address, a marker at the place (mLat2)
 * with the camera on it, and a "My Self" marker at the user's position (mLat1).
 */
public class ShowingFavLocationAct extends AppCompatActivity {

    /**
     * Both are looked up once in onCreate, after setContentView, and are not changed again.
     */
    TextView txtTitle, txtAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showing_fav_location);
        // Transition and setEnterTransition exist from API 21 (Lollipop), so older devices open
        // without the inflated enter transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition slide = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(slide);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The custom font reaches the action-bar title by wrapping the whole string, from 0 to its
        // length, in a CustomTypefaceSpan.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
        SpannableString s = new SpannableString("Favorite Location");
        s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        txtTitle = (TextView) findViewById(R.id.show_fav_title_id);
        txtAddress = (TextView) findViewById(R.id.show_fav_address_id);

        // getExtras() is used directly, so this activity needs an intent that carries extras,
        // under the keys mTitle, mAddress, mLat2 and mLat1.
        Bundle extras = getIntent().getExtras();
        // The title and both LatLng values are final because the anonymous OnMapReadyCallback
        // below captures them and reads them later.
        final String title = extras.getString("mTitle");
        txtTitle.setText(title);
        txtAddress.setText(extras.getString("mAddress"));
        final LatLng favLatLng = extras.getParcelable("mLat2");
        final LatLng myLatLng = extras.getParcelable("mLat1");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById
                (R.id.show_fav_map_id);
        // onMapReady runs later, after onCreate has returned, so the camera move and markers come
        // only once the map is ready.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The camera centres on the favorite at zoom 16, not on the user. The "My Self"
                // marker is still added but may lie outside the first view.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(favLatLng, 16));
                googleMap.addMarker(new MarkerOptions().position(favLatLng).title(title));
                googleMap.addMarker(new MarkerOptions().position(myLatLng).title("My Self"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // From API 21 finishAfterTransition plays the window transition in reverse. Before that,
        // the layout_left and layout_right animations are set as the pending transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow, enabled in onCreate, goes through onBackPressed so it exits with the
        // same transition as the Back key. Other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
