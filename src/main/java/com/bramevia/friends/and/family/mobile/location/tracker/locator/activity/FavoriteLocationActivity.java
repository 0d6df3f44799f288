/*
 * Shows the user's favorite locations. It loads them first from the local offline database, and
 * then, when online, replaces them with the server's list. favLocationList is filled from the
 * database and passed to the adapter together with this activity as its callback interface. The
 * server reply later clears and refills that list in place. The empty-list label is set in three
 * places: the adapter's callback, the server reply, and onResume once serverListLoaded is true. A
 * floating button opens AddFavoriteLocation, and an ad banner is loaded and hidden when there is
 * no network.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.adapter.Recycler_Adapter_FavLocation;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.interfaces.FavoriteLocationActivityInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FavoriteLocations;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.AppUtils;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.CustomTypefaceSpan;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteLocationActivity extends AppCompatActivity implements FavoriteLocationActivityInterface {

    /**
     * Public and static, and onCreate replaces it each time with the database's list. The server
     * reply changes this list in place instead of assigning the field.
     */
    public static List<FavoriteLocations> favLocationList;
    public TextView noLocationsTV;
    private Recycler_Adapter_FavLocation adapter;
    private ProgDialog progDialog;
    /**
     * Set only after a successful, non-null server reply. Until then onResume leaves the empty
     * label alone.
     */
    private boolean serverListLoaded = false;
    private MobileLocatorOfflineDB mobileLocatorOfflineDB;

    @Override
    public void callback(int size) {
        if (size == 0) {
            noLocationsTV.setVisibility(View.VISIBLE);
        } else {
            noLocationsTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // super handles back first. From Lollipop on the exit transition runs, and on older
        // versions the slide animations are set.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            overridePendingTransition(
                    R.anim.layout_left,
                    R.anim.layout_right);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_locations);

        noLocationsTV = (TextView) findViewById(R.id.nolocationstxtid);
        mobileLocatorOfflineDB = new MobileLocatorOfflineDB(getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition slideTransition = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(slideTransition);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
        SpannableString s = new SpannableString("Favorite Locations");
        s.setSpan(new CustomTypefaceSpan("", myfont), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);
        progDialog = new ProgDialog(this);
        RecyclerView fav_loc_recycler_view = (RecyclerView) findViewById(R.id.fav_loc_card_recycler_view);
        FloatingActionButton launchSRA = (FloatingActionButton) findViewById(R.id.launchTwitterAnimation);

        favLocationList = new ArrayList<>();
        // The offline database supplies the first list shown, so the screen has content before the
        // server answers or when offline.
        favLocationList = mobileLocatorOfflineDB.getAllFavLoc();

        fav_loc_recycler_view.setLayoutManager(
                new LinearLayoutManager(this));
        adapter = new Recycler_Adapter_FavLocation(
                this, favLocationList, this);
        fav_loc_recycler_view.setAdapter(adapter);


        launchSRA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent
                        intent =
                        new Intent(getApplicationContext(), AddFavoriteLocation.class);
                // The scene transition needs Lollipop. Older versions start the activity plainly
                // and then set slide animations.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions
                            options =
                            ActivityOptions
                                    .makeSceneTransitionAnimation(FavoriteLocationActivity.this);
                    startActivity(intent,
                            options.toBundle());
                } else {
                    startActivity(intent);
                    overridePendingTransition(
                            R.anim.layout_left,
                            R.anim.layout_right);
                }
            }
        });

        // Without a connection, as AppUtils reports it, the database list stays on screen and
        // serverListLoaded stays false.
        if (AppUtils.isInternetConnected(this)) {
            progDialog.show();
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<List<FavoriteLocations>> call = apiService.getAllFavoriteLocations(UserData.INSTANCE.getUserDetails().getUserMail());
            call.enqueue(
                    new Callback<List<FavoriteLocations>>() {
                        @Override
                        public void onResponse(Call<List<FavoriteLocations>> call, Response<List<FavoriteLocations>> response) {
                            // Only a reply passing both checks changes anything. An empty reply
                            // also empties the locally loaded list, under the empty-list label.
                            if (response.isSuccessful() && (response.body()) != null) {
                                serverListLoaded = true;
                                // A non-empty reply replaces the local entries. An empty one
                                // clears them and shows the label.
                                if (response.body().size() > 0) {
                                    noLocationsTV.setVisibility(View.GONE);
                                    favLocationList.clear();
                                    favLocationList.addAll(response.body());
                                    // The server order is reversed for display, so [A, B, C] is
                                    // shown as C, B, A.
                                    Collections.reverse(favLocationList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    noLocationsTV.setVisibility(View.VISIBLE);
                                    favLocationList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // The progress dialog is dismissed on every response, including error
                            // statuses, which leave the list unchanged.
                            progDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<List<FavoriteLocations>> call, Throwable t) {
                            // A failure keeps the database list and its label state.
                            progDialog.dismiss();
                        }
                    });
        }


        //AdMob
        // The ad request is made first. Then the banner is hidden when there is no active or
        // connecting network.
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice("25DA49C262794A959CBD5B1C18DA8D30");
        AdRequest request = builder.build();
        adView.loadAd(request);
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home runs onBackPressed and still takes its result from the superclass. Every other item
        // goes straight to the superclass.
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = super.onOptionsItemSelected(item);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws on every resume, for example after returning from AddFavoriteLocation, so
            // changes made to the static favLocationList while away are shown.
            adapter.notifyDataSetChanged();
            // The label follows the list size only once the server list has loaded. Before that,
            // the adapter's callback alone controls it.
            if (serverListLoaded && favLocationList != null) {
                if (favLocationList.size() == 0) {
                    noLocationsTV.setVisibility(View.VISIBLE);
                } else {
                    noLocationsTV.setVisibility(View.GONE);
                }
            }
        }
    }
}
