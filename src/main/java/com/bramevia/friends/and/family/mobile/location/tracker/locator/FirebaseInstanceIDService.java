/*
 * Keeps the server's copy of this device's Firebase messaging token current. onTokenRefresh saves
 * each new token locally and, when a user e-mail is stored, calls registerToken, which sends the
 * e-mail and token through Retrofit's updateDeviceId. The token is copied to device_id only after
 * the server confirms it; without a stored e-mail, the token is just kept locally.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.OnlyResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * The request is queued asynchronously, so this returns before the server answers; Retrofit on
     * Android delivers the callbacks on the main thread, which lets them show Toasts.
     */
    private void registerToken(String userMail, String tokenId) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<OnlyResult> onlyResultCall = apiService.updateDeviceId(userMail, tokenId);
        onlyResultCall.enqueue(new Callback<OnlyResult>() {
            @Override
            public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                String checkResult = response.body() != null ? response.body().getResult() : null;
                Log.d("apptest", "" + checkResult);
                // device_id is written only after the server answers "inserted"; any other result,
                // or an error status without a body, leaves the saved id unchanged.
                if ("inserted".equals(checkResult)) {

                    SharedPreferences sharedPreferences = getSharedPreferences("Pref_User_Details", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("device_id", tokenId);
                    editor.apply();
                    Toast.makeText(getApplicationContext(), "Saved : " + tokenId, Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<OnlyResult> call, Throwable t) {
                Log.d("apptest", "onFailure : " + t.getMessage());
                Toast.makeText(getApplicationContext(), " : " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("apptest", "onTokenRefresh");
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Pref_User_Details", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved on every refresh whether or not the upload happens, so the newest token is kept
        // locally even before a user e-mail exists.
        editor.putString("device_id_temp", refreshedToken);
        editor.apply();

        // The empty default means no user is stored, and in that case the token is not sent.
        String userMail = sharedPreferences.getString("user_mail", "");

        if (!userMail.equals("")) {
            registerToken(userMail, refreshedToken);
        } else {
            Log.d("apptest", "else firebase ");
        }
    }
}
