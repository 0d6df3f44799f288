/*
 * Shows one friend's last reported position on a map next to the user's own, and draws a route
 * between them. The map-ready callback starts a Retrofit lookup for the number passed in the
 * launching intent. The reply fills the name, number and last-update text, places the friend
 * marker and starts a background reverse-geocode. When that finishes, the user's position is read
 * if location permission is granted and location services are on, and a Directions reply is
 * downloaded and parsed by two chained background tasks, ending in a red polyline and distance and
 * duration text. Missing permission, disabled location and lost connectivity go through a dialog
 * or a system screen, and onRequestPermissionsResult, onActivityResult and onResume pick up the
 * same chain from the fields that hold the map, both coordinates, the user marker and the marker
 * bitmap.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.mapsdirections.DirectionsJSONParser;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.AppUtils;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.CustomTypefaceSpan;
import com.squareup.picasso.Picasso;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Also acts as the LocationListener that getLocationLatLng registers, so every location update
 * reruns the route download in onLocationChanged.
 */
public class EmergencyDisplayActivity extends AppCompatActivity implements LocationListener{

    TextView txtName,txtNumber,txtAddress,txtDistance,txtLastUpdate;
    ImageView imgPrflePic;
    private GoogleMap googleMap;
    private ProgDialog prog;
    /**
     * Built once in onCreate from the bundled default picture; both the friend marker and the "My
     * Self" marker use it, while the downloaded profile photo goes only to imgPrflePic.
     */
    private Bitmap markerBitmap;
    /**
     * Marker edge length in pixels, set to the shorter screen side divided by 6; a 1080 by 1920
     * display gives 1080 / 6 = 180.
     */
    private int valFOrResize;
    /**
     * Read once from the launching intent and reused by every retry of the lookup.
     */
    private String friendNumber;
    private String lastTimeDate;
    /**
     * Kept between calls to getLocationLatLng, so when the network provider is off and an earlier
     * call stored a fix, the GPS branch is skipped and the earlier userLatLng is returned again.
     */
    Location location;
    /**
     * frndLatLng is set only by a successful lookup; userLatLng is set by getLocationLatLng and
     * onLocationChanged, and the permission, settings and geocode paths check both for null before
     * drawing.
     */
    LatLng userLatLng,frndLatLng;
    /**
     * Held so that the previous "My Self" marker can be removed first, which keeps at most one
     * user marker on the map.
     */
    private Marker userMarker;

    /**
     * Set when the user leaves through the network dialog's OK button, and read by onResume to
     * decide whether to retry the lookup.
     */
    private boolean openedSettings=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergencydisplaylayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition slide = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(slide);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
        SpannableString s = new SpannableString("Emergency Call");
        s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        txtName=(TextView)findViewById(R.id.aaanameid);
        txtNumber=(TextView)findViewById(R.id.aaanumberid);
        txtAddress=(TextView)findViewById(R.id.aaaaddressid);
        txtDistance=(TextView)findViewById(R.id.aaadistanceid);
        txtLastUpdate=(TextView)findViewById(R.id.aaalastupdateid);
        imgPrflePic=(ImageView)findViewById(R.id.aaapicid);
        // The launching intent must carry extras, because getExtras() returns null when it has
        // none and the chained getString would then throw.
        friendNumber=getIntent().getExtras().getString("frndNumber");


        prog=new ProgDialog(this);

        DisplayMetrics metricsb = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metricsb);
        int val=6;

        int min=Math.min(metricsb.widthPixels,metricsb.heightPixels);
        // Both scaled bitmaps below and the final marker share this size, which getMaskedBitmap
        // relies on when it stacks them at the origin.
        valFOrResize=min/val;
        Bitmap markerb1 = BitmapFactory.decodeResource(getResources(), R.drawable.finalmarker);
        Bitmap profileB = BitmapFactory.decodeResource(getResources(), R.drawable.finalmsk);
        Bitmap defPic= BitmapFactory.decodeResource(getResources(), R.drawable.defpic);
        Bitmap bgDummy = Bitmap.createScaledBitmap(markerb1, valFOrResize, valFOrResize, true);
        Bitmap bgCircle = Bitmap.createScaledBitmap(profileB, valFOrResize, valFOrResize, true);
        // The default picture is cut to the circle mask and framed by the marker shape, giving one
        // square bitmap of valFOrResize pixels per side.
        markerBitmap =getMaskedBitmap(defPic,bgCircle,bgDummy);

        SupportMapFragment mapFragment= (SupportMapFragment) getSupportFragmentManager().findFragmentById
                (R.id.aaamapid);

        // The map loads asynchronously, so the rest of the setup happens in onMapReady rather than
        // at the end of onCreate.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {

                // googleMap stays null until this callback runs, so the lookup, whose response
                // and later tasks draw on the map, starts only here.
                googleMap=map;

                if (AppUtils.isInternetConnected(EmergencyDisplayActivity.this)){

                    friendLocationTrackingMethod(friendNumber);

                }else {

                    networkDialog(EmergencyDisplayActivity.this,R.string.internet_title,R.string.internet_message);
                }
            }
        });
    }
    /**
     * Shows the progress dialog, queues the request and dismisses the dialog in both callbacks.
     * Only a successful status with a non-null body changes the screen; a failed call or an error
     * status just closes the dialog and leaves the views as they were.
     */
    public void friendLocationTrackingMethod(String friend_number){
        prog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<LocationDetails> call = apiService.getFriendLocationData(friend_number);
        call.enqueue(new Callback<LocationDetails>() {
            @Override
            public void onResponse(Call<LocationDetails> call, Response<LocationDetails> response) {

                prog.dismiss();
                if (response.isSuccessful()){

                    LocationDetails locationDetails=response.body();
                    if (locationDetails!=null){

                        // Stored in the field because AddressInfo, the permission and settings
                        // callbacks and onLocationChanged all build routes to this point.
                        frndLatLng=new LatLng(locationDetails.getLatitude(),locationDetails.getLongitude());

                        // getDate returns its placeholder text instead of null when the timestamp
                        // cannot be parsed, so that placeholder is what a bad timestamp shows.
                        String lastTime_Date=getDate(locationDetails.getUpdatedTime());

                        if (lastTime_Date!=null){
                            txtLastUpdate.setText("Last Updated At : "+lastTime_Date);
                        }else {
                            txtLastUpdate.setText("");
                        }

                        txtName.setText(locationDetails.getUserName());
                        txtNumber.setText(friend_number);
                        // Centres on the friend at zoom 16; AddressInfo moves the camera to the
                        // same spot again after geocoding.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(frndLatLng,16));
                        MarkerOptions markerOptions = new MarkerOptions();
                        // This marker is not kept in a field, so a second successful lookup, for
                        // example after a retry, adds another friend marker.
                        googleMap.addMarker(markerOptions.position(frndLatLng).title(locationDetails.
                                getUserName()).icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)));

                        // Geocoding runs off the UI thread, and its onPostExecute continues to the
                        // user's position and the route, so the route never starts before the
                        // friend's position is known.
                        new AddressInfo(EmergencyDisplayActivity.this).execute(frndLatLng);

                        // An empty or absent image leaves whatever the layout already shows;
                        // otherwise Picasso shows the placeholder until the download finishes.
                        if (locationDetails.getProfileImage()!=null && !locationDetails.getProfileImage().equals("")){


                            Picasso.with(EmergencyDisplayActivity.this).load(locationDetails.getProfileImage())
                                    .placeholder(R.drawable.icon_defpic).into(imgPrflePic);

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LocationDetails> call, Throwable t) {

                prog.dismiss();
            }
        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 10 matches the one passed to requestPermission from AddressInfo.
        if (requestCode==10){

            // Granted: the same steps as in AddressInfo run here, now that the request has been
            // answered.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                boolean locationServicesOn=AppUtils.locationServicesEnabled(EmergencyDisplayActivity.this);
                if(locationServicesOn){

                    userLatLng=getLocationLatLng();

                    if (userLatLng!=null && frndLatLng!=null){

                        // Removed first so that the repeated calls from this path, AddressInfo and
                        // onActivityResult leave only one user marker.
                        if (userMarker!=null){
                            userMarker.remove();
                        }
                        MarkerOptions markerOptions = new MarkerOptions();
                        userMarker=googleMap.addMarker(markerOptions.position(userLatLng).title("My Self").icon
                                (BitmapDescriptorFactory.fromBitmap(markerBitmap)));

                        String url =getDirectionsUrl(userLatLng,frndLatLng);

                        DownloadTask1 downloadTask1 = new DownloadTask1();

                        // Start downloading json data from Google Directions API
                        downloadTask1.execute(url);

                    }

                }else {

                    // Location services off: enableLoc asks the system to switch them on, and
                    // onActivityResult resumes the route when the user agrees.
                    enableLoc();
                }

            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(EmergencyDisplayActivity.this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Denied for good: the user is sent to the app's settings page instead of being
                // asked again. After a plain denial nothing more is asked now.
                String msg="Sorry.. Location cannot be retrieved, please allow Location permission in app settings, to see you Location Of Your Friend";
                permissions_Dialog(msg);

            }

        }

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; from API 21 finishAfterTransition plays the window exit
        // transition, and older versions get the two custom slide animations.
        super.onBackPressed();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }else {
            overridePendingTransition(R.anim.layout_left,R.anim.layout_right);
        }
    }
    /**
     * Reverse-geocodes the friend's position in the background, then, on the UI thread, shows the
     * address and starts the user-location and route steps or asks for what they need first.
     */
    private class AddressInfo extends AsyncTask<LatLng, Void, String> {
        Context mContext;
        public AddressInfo(Context context){
            super();
            mContext = context;
        }
        @Override
        protected String doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(mContext);
            double latitude = params[0].latitude;
            double longitude = params[0].longitude;
            List<Address> addresses = null;
            String addressText="";
            try {
                // At most one result is requested; an IOException is printed and leaves the
                // address text empty.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // Each %s shows a missing part as the text "null", so a result with no
                // sub-locality yields "street, null, city, state, country".
                addressText=
                        String.format("%s, %s, %s, %s, %s",
                                address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
                                address.getSubLocality(),
                                address.getLocality(),
                                address.getAdminArea(),address.getCountryName());
            }
            return addressText;
        }

        @Override
        protected void onPostExecute(String addressText) {

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(frndLatLng,16));
            txtAddress.setText("Address : "+addressText);


            // The check happens only here, after the friend is drawn, so the friend's position is
            // always shown even when the user refuses location access.
            if(isPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)){

                boolean locationServicesOn=AppUtils.locationServicesEnabled(EmergencyDisplayActivity.this);
                if(locationServicesOn){

                    userLatLng=getLocationLatLng();

                    if (userLatLng!=null && frndLatLng!=null){

                        if (userMarker!=null){
                            userMarker.remove();
                        }
                        MarkerOptions markerOptions = new MarkerOptions();
                        userMarker=googleMap.addMarker(markerOptions.position(userLatLng).title("My Self").icon
                                (BitmapDescriptorFactory.fromBitmap(markerBitmap)));

                        String url =getDirectionsUrl(userLatLng,frndLatLng);

                        DownloadTask1 downloadTask1 = new DownloadTask1();

                        // Start downloading json data from Google Directions API
                        downloadTask1.execute(url);

                    }

                }else {

                    enableLoc();
                }


            }else {

                // Request code 10 routes the answer to onRequestPermissionsResult, which repeats
                // the branch above when access is granted.
                requestPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,10);
            }


        }

    }

    /**
     * Reads the whole response body line by line, joined without line breaks, which is enough for
     * JSON. Any exception inside the try is printed, and the caller gets an empty string.
     */
    private String downloadUrl(String strUrl) throws IOException{
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Runs downloadUrl off the UI thread and always passes a string on, empty when anything
     * failed, so the parser handles both success and failure.
     */
    private class DownloadTask1 extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try{
                // Exceptions thrown here are dropped and data stays empty; ParserTask1 then fails
                // to build a JSONObject and returns null.
                data = downloadUrl(url[0]);
            }catch(Exception e){
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask1 parserTask = new ParserTask1();
            parserTask.execute(result);
        }
    }

    /**
     * Turns the Directions JSON into routes through DirectionsJSONParser, where each route is a
     * list of maps: the first holds "distance", the second "duration" and each later one a "lat"
     * and "lng" pair.
     */
    private class ParserTask1 extends AsyncTask<String, Integer, List<List<HashMap<String, String>>> >{

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try{
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                routes = parser.parse(jObject);
            }catch(Exception e){
                e.printStackTrace();
            }
            // Null when the JSON could not be built or parsed; onPostExecute stops early in that
            // case.
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            String distance = "";
            String duration = "";

            // A failed download or parse leaves no routes
            if(result == null || result.size()<1){
                return;
            }

            // Traversing through all the routes
            for(int i=0;i<result.size();i++){
                // Both objects are rebuilt for each route, so after the loop they describe only
                // the last route, which is the one drawn.
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for(int j=0;j<path.size();j++){
                    HashMap<String,String> point = path.get(j);

                    // For a path of five maps, entry 0 gives the distance, entry 1 the duration,
                    // and entries 2 to 4 become the three polyline points.
                    if(j==0){	// Get distance from the list
                        distance = point.get("distance");
                        continue;
                    }else if(j==1){ // Get duration from the list
                        duration = point.get("duration");
                        continue;
                    }

                    // Double.parseDouble throws on a missing "lat" or "lng", and nothing in
                    // onPostExecute catches it.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                // A thin red line, 3 pixels wide; each download adds a new polyline without
                // removing earlier ones.
                lineOptions.width(3.0F);
                lineOptions.color(Color.RED);


            }
            // Drawing the polyline of the last route in the Google Map
            txtDistance.setText("Distance : "+distance+",  Duration : "+duration);
            // The distance and duration shown above also come from the last route, matching this
            // line.
            googleMap.addPolyline(lineOptions);
        }
    }

    /**
     * Tries the network provider first and then GPS only while no fix has been found, registering
     * this activity for updates from each provider it consults. Returns the userLatLng field, so
     * with no new fix the caller gets whatever value the field already held, possibly null.
     */
    public LatLng getLocationLatLng(){

        try {

            LocationManager locationManager = (LocationManager) getSystemService(
                    Context.LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off nothing is read or registered, and the current field value
            // is returned.
            if (!isGPSEnabled && !isNetworkEnabled) {

            } else {

                if (isNetworkEnabled) {

                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    }

                    // A minimum time and distance of 0 ask for every update the provider produces,
                    // each of which reaches onLocationChanged.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
                            0, this);

                    if (locationManager != null) {

                        // The last known fix can be old; it is used as is, without checking its
                        // age.
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        // With no network fix yet, location stays null and GPS is tried below.
                        if (location != null) {
                            userLatLng = new LatLng(location.getLatitude(),location.getLongitude());
                        }
                    }
                }

                if (isGPSEnabled) {
                    // GPS is consulted only when the network branch left location null, including
                    // when the network provider is off.
                    if (location == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
                                0, this);
                        if (locationManager != null) {

                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            if (location != null) {
                                userLatLng = new LatLng(location.getLatitude(),location.getLongitude());
                            }
                        }
                    }
                }
            }


        }

        catch (Exception ex){
            // Exceptions such as a SecurityException from the provider calls are printed, and the
            // method still returns the field.
            ex.printStackTrace();
        }
        return userLatLng;
    }

    /**
     * Reads the server's "yyyy-MM-dd HH:mm" time as UTC and formats it in the device's zone, in
     * 12- or 24-hour form. With the device zone two hours ahead of UTC, 14:05 shows as 04:05 PM in
     * 12-hour form or 16:05 in 24-hour form. Any parse error, including a null input, returns the
     * placeholder below.
     */
    private String getDate(String dateTime) {

        SharedPreferences userDetails = getSharedPreferences("Pref_User_Details",
                MODE_PRIVATE);

        // A stored value of 0, which is also the default when nothing is stored, selects the
        // 12-hour form with an AM/PM marker; any other value selects 24-hour form.
        int timeFormat=userDetails.getInt("Pref_Time_Zone",0);

        String dateFormate="00-00-0000 00:00";

        try{



            SimpleDateFormat sdf ;
            sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Parsing in UTC treats the stored time as UTC; without it the device zone would be
            // assumed and the shift below would be lost.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(dateTime);
            SimpleDateFormat sdf2;
            if (timeFormat==0) {
                sdf2= new SimpleDateFormat("dd-MMM-yy hh:mm aa");		//For Am, Pm
            }
            else
            {
                sdf2= new SimpleDateFormat("dd-MMM-yy HH:mm");		//For 24 hours

            }
            sdf2.setTimeZone(TimeZone.getDefault());
            dateFormate = sdf2.format(date);


        }catch (Exception ex){
        }
        return dateFormate;
    }

    /**
     * Builds a Directions request from two coordinates in Double.toString form; an origin of 12.5,
     * 77.25 becomes "origin=12.5,77.25". The base address can be overridden by the
     * "locator.directions.base" system property, and the output segment "json" is appended to it,
     * so an override must end with a slash.
     */
    private String getDirectionsUrl(LatLng origin,LatLng dest){

        // Origin of route
        String str_origin = "origin="+origin.latitude+","+origin.longitude;

        // Destination of route
        String str_dest = "destination="+dest.latitude+","+dest.longitude;


        // Sensor disabled
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin+"&"+str_dest+"&"+sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = System.getProperty("locator.directions.base", "https://maps.googleapis.com/maps/api/directions/")+output+"?"+parameters;


        return url;
    }

    /**
     * Runs for every update from the providers registered in getLocationLatLng, updating
     * userLatLng and starting a fresh download; unlike the other route paths it neither moves the
     * user marker nor checks frndLatLng.
     */
    @Override
    public void onLocationChanged(Location location) {

        userLatLng = new LatLng(location.getLatitude(),location.getLongitude());

        String url =getDirectionsUrl(userLatLng,frndLatLng);

        DownloadTask1 downloadTask1 = new DownloadTask1();

        // Start downloading json data from Google Directions API
        downloadTask1.execute(url);

    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity from every provider it was registered with, so updates stop
        // once the activity is gone.
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Provider status changes need no handling; only new fixes matter.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Shows a connectivity dialog only when still offline; when the connection is back it starts
     * the lookup directly instead.
     */
    public void networkDialog(Context context, int titleRes, int messageRes){
        // Reset first, so dismissing the dialog by back or an outside touch, which the dialog
        // allows, means onResume will not retry.
        openedSettings=false;
        if(!AppUtils.isInternetConnected(context)) {
            final Dialog dialog=new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.final_dialog_for_all);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            TextView txtData=(TextView)dialog.findViewById(R.id.txtdataids);
            TextView txtTitle=(TextView)dialog.findViewById(R.id.txttitleids);
            txtTitle.setText(titleRes);
            txtData.setText(messageRes);
            Button btnOk = (Button) dialog.findViewById(R.id.txtbtnids);
            btnOk.setText("OK");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Opening settings sets openedSettings, so that onResume can try again when the
                    // user returns.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Opens the general settings screen; the flag set after it is read by onResume
                    // when the user comes back.
                    startActivity(intent);
                    dialog.dismiss();
                    openedSettings=true;


                }
            });

            Button btnCancel = (Button) dialog.findViewById(R.id.txtbtncancelids);
            btnCancel.setText("Retry");
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    // Retry keeps the dialog open until a connection exists, then starts the
                    // lookup and closes it.
                    if (AppUtils.isInternetConnected(EmergencyDisplayActivity.this)){

                        friendLocationTrackingMethod(friendNumber);

                        dialog.dismiss();
                    }

                }
            });


            dialog.show();
        }
        else
        {


            friendLocationTrackingMethod(friendNumber);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from the settings screen opened by the network dialog triggers a retry.
        if (openedSettings){

            // The one-second delay gives a connection switched on in settings time to come up
            // before the check.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (AppUtils.isInternetConnected(EmergencyDisplayActivity.this)){
                        openedSettings=false;

                        friendLocationTrackingMethod(friendNumber);

                    }else {

                        // Still offline: networkDialog shows the dialog again and clears the flag
                        // until the user picks OK again.
                        networkDialog(EmergencyDisplayActivity.this,R.string.internet_title,R.string.internet_message);
                    }

                }
            },1000);
        }
    }
    /**
     * Scales source to the mask's size, keeps only the parts of it where the mask is opaque, then
     * draws frame on top. The result has the mask's size, and frame is drawn at the origin without
     * scaling, so it should be the same size as the mask, as both are in onCreate.
     */
    public static Bitmap getMaskedBitmap(Bitmap source, Bitmap mask, Bitmap frame) {
        Bitmap scaledPhoto = Bitmap.createScaledBitmap(source, mask.getWidth(), mask.getHeight(), true);
        // Init the blank image for the masked photo
        Bitmap maskedImage_in = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        // Prepare the canvas for drawing
        Canvas canvas_in = new Canvas(maskedImage_in);
        // Masking the photo
        Paint paint_in = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo already on the canvas and multiplies its alpha by the mask's
        // alpha, so transparent mask areas clear the photo.
        paint_in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Draw the photo, then keep only the parts covered by the mask
        canvas_in.drawBitmap(scaledPhoto, 0, 0, null);
        canvas_in.drawBitmap(mask, 0, 0, paint_in);

        // Cleared so that the copy below draws normally and does not mask again.
        paint_in.setXfermode(null);

        // Init the final image
        Bitmap maskedImage_out = Bitmap.createBitmap(maskedImage_in.getWidth(), maskedImage_in.getHeight(), Bitmap.Config.ARGB_8888);
        // Prepare the canvas for drawing
        Canvas screen = new Canvas(maskedImage_out);

        screen.drawBitmap(maskedImage_in, 0, 0, paint_in);
        // The frame goes last so that it sits above the masked photo.
        screen.drawBitmap(frame, 0, 0, null);
        return maskedImage_out;
    }
    /**
     * Uses the compat check, which answers for the current app at run time.
     */
    private boolean isPermissionGranted(String permission) {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, permission);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }

        //If permission is not granted returning false
        return false;
    }
    /**
     * Non-cancelable, so the only way out is its button, which closes the dialog and opens this
     * app's details page in system settings, where the permission can be granted.
     */
    private void permissions_Dialog(String msg) {
        Dialog dialog=new Dialog(EmergencyDisplayActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.error_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        TextView txtData=(TextView)dialog.findViewById(R.id.text_dialog);
        txtData.setText(msg);
        ImageView img1=(ImageView)dialog.findViewById(R.id.dialogiconid);
        img1.setImageResource(R.drawable.notisorry);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        dialog.show();
    }
    /**
     * When the system says a rationale should be shown, the dialog pointing to app settings
     * replaces the system request; otherwise the system prompt is shown and answered in
     * onRequestPermissionsResult.
     */
    private void requestPermission(String permission,int requestCode) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            String msg="Sorry.. Location cannot be retrieved, please allow Location permission in app settings, to see Location Of Your Friend";
            permissions_Dialog(msg);
        } else {
            ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar home arrow behaves like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Built anew by each call to enableLoc and used only for the settings check.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Request code for the location-settings resolution; it starts at 10 and changes after each
     * cancel, while onActivityResult always compares against the current value.
     */
    private int requestLocationEnable =10;

    /**
     * Asks Play services whether high-accuracy location is possible and, if settings must change,
     * shows the system dialog to switch location on. The result arrives in onActivityResult under
     * requestLocationEnable.
     */
    private void enableLoc() {

        googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // A suspended connection is simply reconnected.
                        googleApiClient.connect();
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                    }
                }).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000L);
        // Fastest interval 30000 / 6 = 5000 ms against a normal interval of 30 seconds; these
        // values only shape the settings check.
        locationRequest.setFastestInterval(30000L / 6);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Forces the system dialog to appear even when the user has turned location off before.
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();

                // Only RESOLUTION_REQUIRED is handled; success and unresolvable results do
                // nothing, so the route is not drawn from here.
                switch (status.getStatusCode()) {
                    // Resolution required: ask the user to turn on location
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            // The system dialog's answer comes back through onActivityResult with
                            // this request code.
                            status.startResolutionForResult(EmergencyDisplayActivity.this, requestLocationEnable);
                        } catch (IntentSender.SendIntentException e) {
                            //Ignoring the error.
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // After the user accepts the location dialog, the same user-marker and route steps run as
        // in AddressInfo and the permission callback.
        if (requestCode==requestLocationEnable){
            switch (resultCode) {
                case AppCompatActivity.RESULT_OK:


                    boolean locationServicesOn = AppUtils.locationServicesEnabled(EmergencyDisplayActivity.this);
                    if (locationServicesOn) {

                        userLatLng = getLocationLatLng();

                        if (userLatLng != null && frndLatLng != null) {

                            if (userMarker!=null){
                                userMarker.remove();
                            }
                            MarkerOptions markerOptions = new MarkerOptions();
                            userMarker=googleMap.addMarker(markerOptions.position(userLatLng).title("My Self").icon
                                    (BitmapDescriptorFactory.fromBitmap(markerBitmap)));

                            String url = getDirectionsUrl(userLatLng, frndLatLng);

                            DownloadTask1 downloadTask1 = new DownloadTask1();

                            // Start downloading json data from Google Directions API
                            downloadTask1.execute(url);

                        }

                    }
                    break;
                case AppCompatActivity.RESULT_CANCELED:

                    // After a cancel the code moves to the next value, and the next enableLoc call
                    // passes that value, so its answer still matches the check above.
                    requestLocationEnable++;

                    break;
                default:
                    break;
            }
        }
    }
}
