/*
 * onCreate takes the coordinates once from UserData and starts AddressInfo, which geocodes them
 * off the UI thread and fills both the address view and addressText. The Save click checks the
 * title, shows the progress dialog and posts an insert. Only an "inserted" answer leads to a
 * second call, which fetches every favorite of the user, caches each row in the offline database
 * and refills the shared list. Every response path dismisses the dialog; the screen closes after
 * the second call whatever its outcome, while a refused or failed insert leaves it open.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.button.ButtonRectangle;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.OnlyResult;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FavoriteLocations;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.CustomTypefaceSpan;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Saves the user's current position, with its address, as a favorite location under a title.
 * After the server stores it, the shared list of FavoriteLocationActivity is reloaded in place and
 * the screen closes.
 */
public class AddFavoriteLocation extends AppCompatActivity {

    EditText edtTitle;
    TextView txtAddress;
    private ProgDialog prog;
    private MobileLocatorOfflineDB mobileLocatorOfflineDB;
    /**
     * Read once in onCreate, so a move after the screen opens does not change the saved place.
     */
    private double latitude, longitude;
    /**
     * Empty until the geocoder answers, and stays empty when it finds nothing.
     */
    private String addressText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_favorite_location);
        // Window enter transitions exist only from Lollipop on; older versions open without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition slide = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(slide);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
        SpannableString s = new SpannableString("Add Favorite Location");
        // The span runs from index 0 to the title's length, so the whole title uses the asset
        // font.
        s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        edtTitle = (EditText) findViewById(R.id.add_fav_title_id);
        txtAddress = (TextView) findViewById(R.id.add_fav_address_id);
        ButtonRectangle btnSave = (ButtonRectangle) findViewById(R.id.add_fav_save_id);
        prog = new ProgDialog(this);
        mobileLocatorOfflineDB = new MobileLocatorOfflineDB(getApplicationContext());

        // The place saved is where the user is now, as last reported to UserData.
        latitude = UserData.INSTANCE.getUserDetails().getLatitude();
        longitude = UserData.INSTANCE.getUserDetails().getLongitude();
        // Passed as latitude then longitude, the order doInBackground reads from params[0] and
        // params[1].
        new AddressInfo(this).execute(latitude, longitude);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so a title of only spaces counts as empty and is refused with the
                // field error.
                String title = edtTitle.getText().toString().trim();
                if (title.equals("")) {
                    edtTitle.setError("Please Enter Title");
                    return;
                }
                // The dialog stays up across both network calls; each callback path below
                // dismisses it.
                prog.show();
                final String mail = UserData.INSTANCE.getUserDetails().getUserMail();
                final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                // addressText is sent as it stands at the moment of the click, so the address sent
                // may be empty.
                apiService.favLocationInsert(mail, title, latitude, longitude, addressText).enqueue(new Callback<OnlyResult>() {
                    @Override
                    public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                        // Any other result, or a missing body, only dismisses the dialog and keeps
                        // the screen open with the title as typed.
                        if (response.body() != null && "inserted".equals(response.body().getResult())) {
                            // The insert answers without the new favId, so the whole list is
                            // fetched again.
                            apiService.getAllFavoriteLocations(mail).enqueue(new Callback<List<FavoriteLocations>>() {
                                @Override
                                public void onResponse(Call<List<FavoriteLocations>> call, Response<List<FavoriteLocations>> response) {
                                    prog.dismiss();
                                    // An unsuccessful answer or a missing body leaves the cache
                                    // and the shared list as they were, but the screen still
                                    // closes.
                                    if (response.isSuccessful() && response.body() != null) {
                                        // A place already cached has the same favId, so its insert
                                        // is refused by the table and the cached copy stays.
                                        for (FavoriteLocations favoriteLocations : response.body()) {
                                            mobileLocatorOfflineDB.addFavLocTable(favoriteLocations);
                                        }
                                        // In place, as the adapter holds this list; reversed as
                                        // FavoriteLocationActivity shows the server's list.
                                        FavoriteLocationActivity.favLocationList.clear();
                                        FavoriteLocationActivity.favLocationList.addAll(response.body());
                                        Collections.reverse(FavoriteLocationActivity.favLocationList);
                                    }
                                    finish();
                                }

                                @Override
                                public void onFailure(Call<List<FavoriteLocations>> call, Throwable t) {
                                    prog.dismiss();
                                    // The insert has already succeeded, so the screen closes even
                                    // though the list was not refreshed.
                                    finish();
                                }
                            });
                        } else {
                            prog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<OnlyResult> call, Throwable t) {
                        // No message is shown; the user stays on the screen.
                        prog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Looks up the first address line of the position off the UI thread and shows it.
     */
    private class AddressInfo extends AsyncTask<Double, Void, String> {
        Context mContext;

        public AddressInfo(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected String doInBackground(Double... params) {
            // Geocoder needs a Context; the activity passed to the constructor is used.
            Geocoder geocoder = new Geocoder(mContext);
            List<Address> addresses = null;
            try {
                // At most one result is asked for. An IOException, for example when no network or
                // service answers, is printed and leaves addresses null, so an empty string is
                // returned.
                addresses = geocoder.getFromLocation(params[0], params[1], 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                // Only the first address line of the single match is kept.
                return addresses.get(0).getAddressLine(0);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String address) {
            // onPostExecute runs on the UI thread, the same thread as the Save click, so a click
            // sees either the earlier empty value or the full address.
            addressText = address;
            txtAddress.setText(address);
        }
    }

    /**
     * After the default back handling, Lollipop and later leave through the window transition;
     * older versions apply the layout_left and layout_right animations.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        }
    }

    /**
     * The action-bar Up arrow takes the same path as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
