package com.bramevia.friends.and.family.mobile.location.tracker.locator.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.achieve_toast.AchievementToast;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.OnlyResult;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.ResponsePojo;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.AppUtils;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.MarqueeTextview;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists friend requests in both directions. The user can resend those they sent and accept or
 * decline those they received. Changes go to the server, the shared UserData lists and the local
 * db.
 */
public class Recycler_Adapter_FriendRequest extends RecyclerView.Adapter<Recycler_Adapter_FriendRequest.ViewHolder> {

    private Context ctx;
    private ProgDialog prog;
    /**
     * The FriendRequest items shown, one per row. getItemCount reads it directly, so it must not
     * be null.
     */
    private List<FriendRequest> friendRequests;
    private MobileLocatorOfflineDB mobileLocatorOfflineDB;

    public Recycler_Adapter_FriendRequest(Context ctx, List<FriendRequest> friendRequests) {
        this.friendRequests = friendRequests;
        this.ctx = ctx;
        // One progress dialog and one db helper are shared by every row of this adapter.
        prog = new ProgDialog(ctx);
        mobileLocatorOfflineDB = new MobileLocatorOfflineDB(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_request_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Pops the view in from nothing: alpha and scale go from 0 to 1 and elevation from 0 to 25. It
     * waits 500 ms, then runs for 500 ms, so the view is fully shown 1000 ms after the call.
     * setTranslationZ needs API 21, which is why callers guard on the SDK level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void buildAndStartAnimation(View view) {
        view.setAlpha(0f);
        view.setScaleY(0f);
        view.setScaleX(0f);
        view.setTranslationZ(0);

        ViewPropertyAnimator animator = view.animate();
        animator.alpha(1f);
        animator.scaleX(1f).scaleY(1f);
        animator.translationZ(25f);

        animator.setDuration(500);
        animator.setStartDelay(500);
        animator.start();
    }

    @Override
    public int getItemCount() {
        return friendRequests.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // getRequestStatus, getUserNumber and getFriendNumber are compared with equals, so none of
        // them may be null. The user's own details must be loaded before binding.
        final FriendRequest picture = friendRequests.get(position);

        //for disabling the click on friend
        holder.clickRelative.setEnabled(true);
        // A recycled row may still carry an earlier request's hidden name or pending colours.
        holder.requestName.setVisibility(View.VISIBLE);
        holder.requestSttus.setTextColor(holder.requestNumber.getTextColors());
        holder.clickRelative.setBackgroundResource(0);
        // Accepted requests are not clickable, so they cannot be resent or answered again.
        if (picture.getRequestStatus().equals(AppUtils.ACCEPTED)) {
            holder.clickRelative.setEnabled(false);
        }

        // The current user may be either side of a request. As sender, the row shows the friend's
        // number and data. As receiver, it shows the sender's number and data.
        if (picture.getUserNumber().equals(UserData.INSTANCE.getUserDetails().getUserNumber())) {

            holder.requestNumber.setText(picture.getFriendNumber());
            // For no-account rows the friends map is never consulted: the name is hidden and the
            // default picture shown.
            if (!picture.getRequestStatus().equals(AppUtils.NOACCOUNT)) {
                if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getFriendNumber()) != null) {
                    // A non-empty name is shown. An empty name leaves the field as bound before. A
                    // null name clears and hides it. A number missing from the map leaves the name
                    // untouched.
                    if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getFriendNumber()).getUserName() != null) {
                        if (!UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getFriendNumber()).getUserName().equals("")) {
                            holder.requestName.setText(UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getFriendNumber()).getUserName());
                        }
                    } else {
                        holder.requestName.setText("");
                        holder.requestName.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.requestName.setText("");
                holder.requestName.setVisibility(View.GONE);
            }
            holder.requestSttus.setText(picture.getRequestStatus());
            // The default picture is used whenever no non-empty image is found for the number.
            if (!picture.getRequestStatus().equals(AppUtils.NOACCOUNT)) {
                if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getFriendNumber()) != null) {
                    if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getFriendNumber()).getProfileImage() != null) {
                        if (!UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getFriendNumber()).getProfileImage().equals("")) {
                            Picasso.with(ctx).load(UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getFriendNumber()).getProfileImage()).placeholder(R.drawable.icon_defpic).into(holder.imgView);
                        } else
                            holder.imgView.setImageResource(R.drawable.defpic);
                    } else
                        holder.imgView.setImageResource(R.drawable.defpic);
                } else
                    holder.imgView.setImageResource(R.drawable.defpic);
            } else
                holder.imgView.setImageResource(R.drawable.defpic);

        } else if (picture.getFriendNumber().equals(UserData.INSTANCE.getUserDetails().getUserNumber())) {

            holder.requestNumber.setText(picture.getUserNumber());
            if (!picture.getRequestStatus().equals(AppUtils.NOACCOUNT)) {
                if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()) != null) {
                    if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getUserName() != null) {
                        if (!UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getUserName().equals("")) {
                            holder.requestName.setText(UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getUserName());
                        }
                    } else {
                        holder.requestName.setText("");
                        holder.requestName.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.requestName.setText("");
                holder.requestName.setVisibility(View.GONE);
            }
            holder.requestSttus.setText(picture.getRequestStatus());
            // A pending request received by the user is shown as a red "CONFIRM" on a highlighted
            // background. Only the label changes; the stored status stays PENDING.
            if (picture.getRequestStatus().equals(AppUtils.PENDING)) {
                holder.requestSttus.setTextColor(Color.RED);
                holder.clickRelative.setBackgroundResource(R.color.colorbackground);
                holder.requestSttus.setText("CONFIRM");
            }
            if (!picture.getRequestStatus().equals(AppUtils.NOACCOUNT)) {
                if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()) != null) {
                    if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getProfileImage() != null) {
                        if (!UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getProfileImage().equals("")) {
                            Picasso.with(ctx).load(UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getProfileImage()).placeholder(R.drawable.icon_defpic).into(holder.imgView);
                        } else
                            holder.imgView.setImageResource(R.drawable.defpic);
                    } else
                        holder.imgView.setImageResource(R.drawable.defpic);
                } else
                    holder.imgView.setImageResource(R.drawable.defpic);
            } else
                holder.imgView.setImageResource(R.drawable.defpic);
        }

        holder.clickRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog;

                // The sender of a request gets a resend on click. Any other row opens the accept,
                // decline or pending dialog.
                if (picture.getUserNumber().equals(UserData.INSTANCE.getUserDetails().getUserNumber())) {

                    prog.show();
                    Call<ResponsePojo> resendCall = ApiClient.getClient().create(ApiInterface.class).resendRequst(UserData.INSTANCE.getUserDetails().getUserNumber(),
                            picture.getFriendNumber(), UserData.INSTANCE.getUserDetails().getUserNumber() + picture.getFriendNumber());
                    resendCall.enqueue(new Callback<ResponsePojo>() {
                        @Override
                        public void onResponse(Call<ResponsePojo> call, Response<ResponsePojo> response) {

                            prog.dismiss();
                            if (response.body() != null) {
                                // "sendedpending" marks the request pending. "sendednoaccount"
                                // offers to invite the friend. Any other reply only closes the
                                // progress dialog.
                                if (response.body().getResponse().equals("sendedpending")) {

                                    // The status is updated in four places: this row's item, the
                                    // shared request list, the local db and the shown label. These
                                    // must agree, or the list and db differ after a reload.
                                    picture.setRequestStatus(AppUtils.PENDING);
                                    //update friend data in all friendrequest
                                    int index = UserData.INSTANCE.getAllFriendRequests().indexOf(picture);
                                    UserData.INSTANCE.getAllFriendRequests().get(index).setRequestStatus(AppUtils.PENDING);
                                    //update friend request in local db
                                    mobileLocatorOfflineDB.changeReqStatusFriend(picture.getUniqueId(), AppUtils.PENDING);
                                    holder.requestSttus.setText(AppUtils.PENDING);

                                    ResponsePojo userDataReceived = response.body();
                                    String userName = userDataReceived.getUserName();
                                    String userMail = userDataReceived.getEmail();
                                    String userNumber = userDataReceived.getUserNumber();
                                    String userImage = userDataReceived.getProfileImage();
                                    String userEmergencyContacts = userDataReceived.getEmergencyContacts();
                                    int userShareYourLocation = userDataReceived.getShareLocation();
                                    String deviceId = userDataReceived.getDeviceId();

                                    //add to offline map of friends
                                    UserData.friendsMapDetails.put(userNumber, new LocationDetails(userMail, userName, userNumber, userImage, userShareYourLocation, userEmergencyContacts, deviceId));
                                    //add to offline db
                                    mobileLocatorOfflineDB.addLocationTable(new LocationDetails(userMail, userNumber, userName, userImage, userShareYourLocation, userEmergencyContacts, "00-00-0000 00:00", 0.0, 0.0, deviceId));

                                } else if (response.body().getResponse().equals("sendednoaccount")) {
                                    //for no account case
                                    Dialog dialog1 = new Dialog(ctx);
                                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog1.setCancelable(true);
                                    dialog1.setContentView(R.layout.final_dialog_for_all);
                                    dialog1.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
                                    dialog1.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                                    TextView dialogTextCase = (TextView) dialog1.findViewById(R.id.txtdataids);
                                    TextView textViewTitle = (TextView) dialog1.findViewById(R.id.txttitleids);
                                    ImageView imageViewTitle = (ImageView) dialog1.findViewById(R.id.dialogiconid);
                                    imageViewTitle.setImageResource(R.drawable.finalsharewhite);
                                    textViewTitle.setText("Share this App..?");
                                    dialogTextCase.setText("Your Friend has not installed Friends Mobile Location Tracker. You Can Invite Your Friend To Install It.");

                                    Button dialogOkButton = (Button) dialog1.findViewById(R.id.txtbtnids);
                                    dialogOkButton.setText("Invite");
                                    dialogOkButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            String shareSubTitle = ctx.getString(R.string.app_name);
                                            String shareSubContent = ctx.getString(R.string.share_text_prefix);
                                            String shareSubContentPostText = ctx.getString(R.string.share_text_content);

                                            // A plain-text share: the app name is the subject, and
                                            // the prefix and content strings are joined by a
                                            // newline as the body.
                                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubTitle);
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareSubContent + " \n " + shareSubContentPostText);

                                            ctx.startActivity(Intent.createChooser(sendIntent, "Share App via"));

                                            dialog1.dismiss();
                                        }
                                    });
                                    Button dialogNoButton = (Button) dialog1.findViewById(R.id.txtbtncancelids);
                                    dialogNoButton.setText("Cancel");
                                    dialogNoButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog1.cancel();
                                        }
                                    });
                                    dialog1.show();

                                } else if (response.body().getResponse().equals("fail")) {
                                    AchievementToast.makeAchievement(ctx, ctx.getResources(), "Request Sending Failed,Please Retry", AchievementToast.LENGTH_SHORT, R.color.colorWhite, R.color.colorPrimaryLite).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponsePojo> call, Throwable t) {

                            prog.dismiss();
                        }
                    });
                } else {

                    // Built fresh on every click. The final local is captured by the three button
                    // listeners so each can close it.
                    dialog = new Dialog(ctx);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.requests_popup_dialog);
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

                    FloatingActionButton dialogAcceptClose = (FloatingActionButton) dialog.findViewById(R.id.dialog_accept_id);
                    FloatingActionButton dialogRejectClose = (FloatingActionButton) dialog.findViewById(R.id.dialog_reject_id);
                    FloatingActionButton dialogPendingClose = (FloatingActionButton) dialog.findViewById(R.id.dialog_pending_id);

                    TextView requestName = (TextView) dialog.findViewById(R.id.dialog_name_id);
                    TextView requestNumber = (TextView) dialog.findViewById(R.id.dialog_number_id);
                    TextView requestMail = (TextView) dialog.findViewById(R.id.dialog_mali_id);
                    ImageView imageView = (ImageView) dialog.findViewById(R.id.dialog_frnd_image_id);
                    // The picture is loaded only when a non-empty image is stored. Otherwise the
                    // layout's own image stays.
                    if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()) != null) {
                        if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getProfileImage() != null) {

                            if (!UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getProfileImage().equals("")) {
                                Picasso.with(ctx).load(UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getProfileImage()).placeholder(R.drawable.icon_defpic).into(imageView);
                            }
                        }
                    }
                    // These three reads need the sender in the friends map. A sender missing from
                    // it, as binding allows, shows just the request's number.
                    if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()) != null) {
                        requestName.setText(UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getUserName());
                        requestNumber.setText(UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getUserNumber());
                        requestMail.setText(UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getUserMail());
                    } else {
                        requestNumber.setText(picture.getUserNumber());
                    }


                    // The fade-in uses elevation, available from API 21. Older devices show the
                    // buttons at once without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        dialogAcceptClose.setAlpha(0f);
                        dialogAcceptClose.setScaleY(0f);
                        dialogAcceptClose.setScaleX(0f);
                        dialogAcceptClose.setTranslationZ(0);

                        dialogRejectClose.setAlpha(0f);
                        dialogRejectClose.setScaleY(0f);
                        dialogRejectClose.setScaleX(0f);
                        dialogRejectClose.setTranslationZ(0);

                        dialogPendingClose.setAlpha(0f);
                        dialogPendingClose.setScaleY(0f);
                        dialogPendingClose.setScaleX(0f);
                        dialogPendingClose.setTranslationZ(0);

                        //calling the animation method here
                        buildAndStartAnimation(dialogAcceptClose);
                        buildAndStartAnimation(dialogRejectClose);
                        buildAndStartAnimation(dialogPendingClose);
                    }

                    dialogAcceptClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            prog.show();
                            // The answer is keyed by the request's unique id, not by either phone
                            // number.
                            Call<OnlyResult> call = ApiClient.getClient().create(ApiInterface.class).requestRespond(AppUtils.ACCEPTED, "@", picture.getUniqueId());
                            call.enqueue(new Callback<OnlyResult>() {
                                @Override
                                public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {

                                    prog.dismiss();
                                    // Only an "updated" result changes state. Any other result,
                                    // or an error status without a body, leaves row, lists and db
                                    // as they were.
                                    if (response.body() != null && response.body().getResult().equals("updated")) {

                                        mobileLocatorOfflineDB.changeReqStatusFriend(picture.getUniqueId(), AppUtils.ACCEPTED);
                                        holder.requestSttus.setText(AppUtils.ACCEPTED);
                                        holder.requestSttus.setTextColor(Color.WHITE);
                                        holder.clickRelative.setBackgroundResource(R.color.colorWhite);
                                        picture.setRequestStatus(AppUtils.ACCEPTED);
                                        // A sender missing from the friends map has no details to
                                        // list or mail to notify.
                                        if (UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()) != null) {
                                            //add to friendlist
                                            UserData.myFriendsList.add(UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()));
                                            //send notification
                                            sendNotification(UserData.INSTANCE.getAllFriendsLocationMap().get(picture.getUserNumber()).getUserMail());
                                        }
                                        MainActivity.imageAdapter.notifyDataSetChanged();
                                        //update friend data in all friendrequest
                                        int index = UserData.INSTANCE.getAllFriendRequests().indexOf(picture);
                                        UserData.INSTANCE.getAllFriendRequests().get(index).setRequestStatus(AppUtils.ACCEPTED);
                                        // Same rule as in binding: an accepted row takes no more
                                        // clicks.
                                        holder.clickRelative.setEnabled(false);
                                    }
                                }

                                @Override
                                public void onFailure(Call<OnlyResult> call, Throwable t) {

                                    prog.dismiss();
                                }
                            });
                            // Closed as soon as the call is queued. The progress dialog covers the
                            // wait for the reply.
                            dialog.dismiss();
                        }
                    });
                    dialogRejectClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            prog.show();
                            Call<OnlyResult> call = ApiClient.getClient().create(ApiInterface.class).requestRespond(AppUtils.DECLINED, "@", picture.getUniqueId());
                            call.enqueue(new Callback<OnlyResult>() {
                                @Override
                                public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {

                                    prog.dismiss();
                                    if (response.body() != null && response.body().getResult().equals("updated")) {

                                        // A declined row stays clickable, so it can be answered
                                        // again.
                                        holder.requestSttus.setText(AppUtils.DECLINED);
                                        picture.setRequestStatus(AppUtils.DECLINED);
                                        //update friend request in local db
                                        mobileLocatorOfflineDB.changeReqStatusFriend(picture.getUniqueId(), AppUtils.DECLINED);
                                        //update friend data in all friendrequest
                                        int index = UserData.INSTANCE.getAllFriendRequests().indexOf(picture);
                                        UserData.INSTANCE.getAllFriendRequests().get(index).setRequestStatus(AppUtils.DECLINED);
                                    }
                                }

                                @Override
                                public void onFailure(Call<OnlyResult> call, Throwable t) {

                                    prog.dismiss();
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                    dialogPendingClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Only closes the dialog. No server call is made, and the stored
                            // status stays as it was.
                            dialog.dismiss();
                            prog.dismiss();
                            holder.requestSttus.setText("CONFIRM");
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Tells the friend, addressed by mail, that the request was accepted, passing the user's own
     * name, image and number. The reply and any failure are ignored.
     */
    private void sendNotification(final String friendMail) {

        Call<OnlyResult> call = ApiClient.getClient().create(ApiInterface.class).sendPushEmergency(friendMail, "Accepted your request. ", UserData.INSTANCE.getUserDetails().getUserName(), UserData.INSTANCE.getUserDetails().getProfileImage(), UserData.INSTANCE.getUserDetails().getUserNumber());
        call.enqueue(new Callback<OnlyResult>() {
            @Override
            public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
            }

            @Override
            public void onFailure(Call<OnlyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Caches the row's views so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        MarqueeTextview requestNumber, requestName;
        TextView requestSttus;
        RelativeLayout clickRelative;
        ImageView imgView;

        public ViewHolder(View view) {

            super(view);
            requestNumber = (MarqueeTextview) view.findViewById(R.id.aaanumberids);
            requestName = (MarqueeTextview) view.findViewById(R.id.aaanameids);
            requestSttus = (TextView) view.findViewById(R.id.aaastatusids);
            imgView = (ImageView) view.findViewById(R.id.fffprofilepicadapterid);
            clickRelative = (RelativeLayout) view.findViewById(R.id.relativeLayout_Click_Id);
        }
    }
}
