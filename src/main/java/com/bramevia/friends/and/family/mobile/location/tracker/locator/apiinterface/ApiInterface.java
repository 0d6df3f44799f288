/*
 * Declares the server endpoints as Retrofit call methods, each one a POST to a PHP script resolved
 * against the base URL of the Retrofit instance that creates the implementation. Most send
 * form-encoded fields. A few send their single argument as a URL query parameter, and one uploads
 * a multipart part. The return type of each method decides how the reply is decoded: into
 * ResponsePojo, into OnlyResult, or into lists of the user bean types. Calls are only built here;
 * callers must run them with execute or enqueue.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.OnlyResult;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.ResponsePojo;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FavoriteLocations;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;

import java.util.List;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("user_login.php")
    Call<ResponsePojo> loginuser(@Field("email") String email,
                                 @Field("socialid") String socialid,
                                 @Field("userName") String userName,
                                 @Field("userType") String userType);

    @FormUrlEncoded
    @POST("locationInsert.php")
    Call<ResponsePojo> locationInsert(@Field("email") String email,
                                      @Field("userNumber") String userNumber,
                                      @Field("userName") String userName);

    /**
     * Both doubles are sent as their decimal text in the form body.
     */
    @FormUrlEncoded
    @POST("locationUpdate.php")
    Call<ResponsePojo> locationUpdate(@Field("email") String email,
                                      @Field("latitude") double latitude,
                                      @Field("longitude") double longitude);

    @FormUrlEncoded
    @POST("requestSend.php")
    Call<ResponsePojo> requestSend(@Field("userNumber") String userNumber,
                                   @Field("friendNumber") String friendNumber,
                                   @Field("requestStatus") String requestStatus,
                                   @Field("locationShareUser") String locationShareUser,
                                   @Field("uniqueId") String uniqueId,
                                   @Field("message") String message,
                                   @Field("title") String title,
                                   @Field("image") String image);

    /**
     * Unlike requestSend, this sends no message, title or image fields, and its reply is decoded
     * into OnlyResult rather than ResponsePojo.
     */
    @FormUrlEncoded
    @POST("requestSendNoUser.php")
    Call<OnlyResult> requestSendNoUser(@Field("userNumber") String userNumber,
                                       @Field("friendNumber") String friendNumber,
                                       @Field("requestStatus") String requestStatus,
                                       @Field("locationShareUser") String locationShareUser,
                                       @Field("uniqueId") String uniqueId);

    @FormUrlEncoded
    @POST("resendRequst.php")
    Call<ResponsePojo> resendRequst(@Field("userNumber") String userNumber,
                                    @Field("friendNumber") String friendNumber,
                                    @Field("uniqueId") String uniqueId);

    /**
     * This identifies the sender in two ways, by email and by userNumber.
     */
    @FormUrlEncoded
    @POST("sendPushEmergency.php")
    Call<OnlyResult> sendPushEmergency(@Field("email") String email,
                                    @Field("message") String message,
                                    @Field("title") String title,
                                    @Field("image") String image,
                                    @Field("userNumber") String userNumber);

    @FormUrlEncoded
    @POST("changeLocationShareFriend.php")
    Call<OnlyResult> changeLocationShareFriend(@Field("uniqueId") String uniqueId,
                                               @Field("number") String number);

    @FormUrlEncoded
    @POST("setEmergencyContacts.php")
    Call<ResponsePojo> setEmergencyContacts(@Field("email") String email,
                                            @Field("emergencyContacts") String emergencyContacts);


    @FormUrlEncoded
    @POST("updateDeviceId.php")
    Call<OnlyResult> updateDeviceId(@Field("email") String email,
                                            @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("updateUserName.php")
    Call<OnlyResult> updateUserName(@Field("userName") String userName,
                                    @Field("email") String email);

    @POST("getFriendLocationData.php")
    Call<LocationDetails> getFriendLocationData(@Query("userNumber") String userNumber);

    /**
     * numbers is a single string, so the caller must join several numbers into it. The reply must
     * be a JSON array, which is decoded into a list.
     */
    @POST("getAllFriendsLocationData.php")
    Call<List<LocationDetails>> getAllFriendsLocationData(@Query("numbers") String numbers);

    /**
     * Like the other fetches, this passes its argument as a query parameter and decodes a JSON
     * array into a list.
     */
    @POST("getAllFriendRequests.php")
    Call<List<FriendRequest>> getAllFriendRequests(@Query("number") String number);

    @FormUrlEncoded
    @POST("requestRespond.php")
    Call<OnlyResult> requestRespond(@Field("requestStatus") String requestStatus,
                                    @Field("locationShareUser") String locationShareUser,
                                    @Field("uniqueId") String uniqueId);

    /**
     * shareLocation is an int, and it is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("shareLocationMain.php")
    Call<OnlyResult> shareLocationMain(@Field("email") String email,
                                       @Field("shareLocation") int shareLocation);

    @FormUrlEncoded
    @POST("deleteFriend.php")
    Call<OnlyResult> deleteFriend(@Field("uniqueId") String uniqueId);


    /**
     * The title, both coordinates and the address all go in one form body. The reply is decoded
     * into OnlyResult, not into a FavoriteLocations bean.
     */
    @FormUrlEncoded
    @POST("favLocationInsert.php")
    Call<OnlyResult> favLocationInsert(@Field("email") String email,
                                       @Field("title") String title,
                                       @Field("latitude") double latitude,
                                       @Field("longitude") double longitude,
                                       @Field("address") String address);


    /**
     * Only favId and title are sent, so the coordinates and the address are not part of this
     * update request.
     */
    @FormUrlEncoded
    @POST("favLocationUpdate.php")
    Call<OnlyResult> favLocationUpdate(@Field("favId") String favId,
                                       @Field("title") String title);

    @POST("favLocationData.php")
    Call<List<FavoriteLocations>> getAllFavoriteLocations(@Query("email") String email);


    @FormUrlEncoded
    @POST("deleteFavLocation.php")
    Call<OnlyResult> deleteFavLocation(@Field("favId") String favId);


    @Multipart
    @POST("profilePicUpload.php")
    Call<OnlyResult> profilePicUpload(@Part MultipartBody.Part image);

    /**
     * profileImage is sent as a plain text field. Unlike profilePicUpload, this call carries no
     * file bytes.
     */
    @FormUrlEncoded
    @POST("profilePicUpdate.php")
    Call<OnlyResult> profilePicUpdate(@Field("email") String email,
                                      @Field("profileImage") String profileImage);



}
