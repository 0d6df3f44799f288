/*
 * Shows saved favorite locations. Each row has a title and address plus buttons to delete, rename
 * and share, and tapping the row opens it. Delete and rename first ask the server through
 * ApiInterface, and only on its success reply change the local offline database, the entry and the
 * screen. Delete also reports the remaining count to the activity through
 * FavoriteLocationActivityInterface. Opening passes the favorite's data and both the favorite's
 * and the user's coordinates to ShowingFavLocationAct, and sharing sends a map link through the
 * system chooser.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.achieve_toast.AchievementToast;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.ShowingFavLocationAct;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.interfaces.FavoriteLocationActivityInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.OnlyResult;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FavoriteLocations;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Recycler_Adapter_FavLocation extends RecyclerView.Adapter<Recycler_Adapter_FavLocation.ViewHolder> {

    private Activity ctx;
    private ProgDialog prog;
    /**
     * The list is the caller's own object, and deletion removes entries from this same list.
     */
    private List<FavoriteLocations> favoriteLocations;

    public FavoriteLocationActivityInterface activityInterface;
    private MobileLocatorOfflineDB mobileLocatorOfflineDB;
    /**
     * The Activity serves as the context for the dialogs, the offline database helper and starting
     * activities, and is also needed for overridePendingTransition on older releases.
     */
    public Recycler_Adapter_FavLocation(Activity activity, List<FavoriteLocations> favoriteLocations, final FavoriteLocationActivityInterface activityInterface) {
        this.favoriteLocations = favoriteLocations;
        ctx = activity;
        prog = new ProgDialog(ctx);
        this.activityInterface = activityInterface;
        mobileLocatorOfflineDB = new MobileLocatorOfflineDB(ctx);
    }
    /**
     * Holds the row's two texts and the four clickable layouts, looked up once per inflated view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle,mAddress;
        LinearLayout mRenameButton;
        LinearLayout mShareLocation;
        LinearLayout mDeleteButton;
        LinearLayout mItemLayout;

        public ViewHolder(View v) {
            super(v);
            mTitle = (TextView) v.findViewById(R.id.fav_title_id);
            mAddress = (TextView) v.findViewById(R.id.fav_address_id);
            mItemLayout = (LinearLayout) v.findViewById(R.id.fav_linearlyout_id);
            // mRenameButton is bound to the fav_show_on_map_id view, and its click opens the
            // rename dialog set up in onBindViewHolder.
            mRenameButton = (LinearLayout) v.findViewById(R.id.fav_show_on_map_id);
            mShareLocation = (LinearLayout) v.findViewById(R.id.fav_share_location_id);
            mDeleteButton = (LinearLayout) v.findViewById(R.id.fav_delete_btn_id);
        }
    }
    @Override
    public int getItemCount() {
        return favoriteLocations.size();
    }
    @Override
    public Recycler_Adapter_FavLocation.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fav_locations_list_adapter, viewGroup, false);
        return new ViewHolder(view);

    }
    @Override
    public void onBindViewHolder(final Recycler_Adapter_FavLocation.ViewHolder holder, int position) {
        // The listeners are set anew on every bind and capture this entry, so a click acts on the
        // entry the row currently shows.
        final FavoriteLocations favoriteLocation = favoriteLocations.get(position);
        holder.mTitle.setText(favoriteLocation.getTitle());
        holder.mAddress.setText(favoriteLocation.getAddress());
        holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog is built from the shared final_dialog_for_all layout. It
                // is not cancelable, so only its two buttons close it.
                final Dialog dialog = new Dialog(ctx);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.final_dialog_for_all);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                ((ImageView)dialog.findViewById(R.id.dialogiconid)).setImageResource(R.drawable.notiwarning);
                ((TextView) dialog.findViewById(R.id.txttitleids)).setText("Do you want to delete this location ?");
                ((TextView) dialog.findViewById(R.id.txtdataids)).setVisibility(View.GONE);
                ((TextView) dialog.findViewById(R.id.txtbtnids)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                                // The delete request is queued asynchronously, and the dialog
                                // closes right after without waiting for the reply.
                                ApiClient.getClient().create(ApiInterface.class).deleteFavLocation(favoriteLocation.getFavId()).enqueue(new Callback<OnlyResult>() {
                                    @Override
                                    public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                                        // Any reply other than a body whose result is "deleted"
                                        // leaves the database, the list and the screen unchanged.
                                        if (response != null && response.body() != null && response.body().getResult() != null) {
                                            if (response.body().getResult().equals("deleted")) {
                                                // The local copy is deleted only after the server
                                                // confirms, keeping the two in step.
                                                mobileLocatorOfflineDB.deleteFavLoc(favoriteLocation.getFavId());
                                                // The entry itself is removed, not the holder's
                                                // position, which may show another entry or none
                                                // by the time the reply arrives. The activity then
                                                // receives the remaining count, e.g. 0 after
                                                // deleting the last entry.
                                                favoriteLocations.remove(favoriteLocation);
                                                notifyDataSetChanged();
                                                activityInterface.callback(favoriteLocations.size());
                                            }
                                        }
                                    }

                                    // A failed request is ignored, so the entry stays in the list
                                    // and no message is shown.
                                    @Override
                                    public void onFailure(Call<OnlyResult> call, Throwable t) {

                                    }

                                });
                        dialog.dismiss();
                    }
                });
                ((TextView) dialog.findViewById(R.id.txtbtncancelids)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Extras carry the favorite's title, address and id, its adapter position, mLat2
                // with the favorite's coordinates, and mLat1 with the user's last stored
                // coordinates from UserData.
                Intent intent=new Intent(ctx, ShowingFavLocationAct.class);
                intent.putExtra("mTitle",favoriteLocation.getTitle());
                intent.putExtra("mAddress",favoriteLocation.getAddress());
                intent.putExtra("mFavId",favoriteLocation.getFavId());
                // getAdapterPosition is read at click time, so it gives where the row is now
                // rather than where it was bound.
                intent.putExtra("mPosition",holder.getAdapterPosition());
                intent.putExtra("mLat2",new LatLng(favoriteLocation.getLatitude(),favoriteLocation.getLongitude()));
                intent.putExtra("mLat1",new LatLng(UserData.INSTANCE.getUserDetails().getLatitude(),UserData.INSTANCE.getUserDetails().getLongitude()));
                // From Lollipop on, a scene transition starts the activity. Older releases start
                // it plainly and then set the slide animations, which must come right after
                // startActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(ctx);
                    ctx.startActivity(intent, options.toBundle());
                } else {
                    ctx.startActivity(intent);
                    ctx.overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
                }
            }
        });

        holder.mRenameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflated with no parent because the AlertDialog sets the view itself.
                View subView = LayoutInflater.from(ctx).inflate(R.layout.favorite_location_dialog, null);
                final EditText subEditText = (EditText) subView.findViewById(R.id.fav_dlg_etId);
                final TextView save = (TextView) subView.findViewById(R.id.fav_dlg_saveBtnId);
                TextView cancel = (TextView) subView.findViewById(R.id.fav_dlg_cancelBtnId);
                final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(subView);
                // The dialog uses its own Save and Cancel views from the layout instead of builder
                // buttons, so each view needs the listener set below.
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the request is sent. The EditText still
                        // holds its text, which is read again when the reply arrives and given to
                        // this row's entry, wherever the holder is by then.
                        alertDialog.dismiss();
                        ApiClient.getClient().create(ApiInterface.class).favLocationUpdate(favoriteLocation.getFavId(),subEditText.getText().toString()).enqueue(new Callback<OnlyResult>() {
                            @Override
                            public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                                if(response!=null && response.body()!=null && response.body().getResult()!=null){
                                    // Only a result of "inserted" counts as success. The database,
                                    // the entry's title and the screen are then all updated with
                                    // the typed text.
                                    if(response.body().getResult().equals("inserted")){
                                        mobileLocatorOfflineDB.updateFavLoc(favoriteLocation.getFavId(),subEditText.getText().toString());
                                        favoriteLocation.setTitle(subEditText.getText().toString());
                                        notifyDataSetChanged();
                                    }
                                }
                            }

                            // Unlike delete, a failed rename shows a short toast and leaves the
                            // old title in place.
                            @Override
                            public void onFailure(Call<OnlyResult> call, Throwable t) {
                                AchievementToast.makeAchievement(ctx, ctx.getResources(), "Server is little bit slow Please Try Again. ", AchievementToast.LENGTH_SHORT, R.color.colorWhite, R.color.colorPrimaryLite).show();
                            }

                        });
                    }
                });
                // Cancel only closes the dialog and sends nothing.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                    }
                });

            }
        });

        holder.mShareLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain-text send intent, wrapped in a chooser so the user picks the app each
                // time instead of a default.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSub =favoriteLocation.getTitle();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                // The link carries the favorite's coordinates, and its title is the subject.
                sharingIntent.putExtra(Intent.EXTRA_TEXT,"http://maps.google.com/maps?q="+ favoriteLocation.getLatitude()+","+favoriteLocation.getLongitude()+"&amp;iwloc=");
                ctx.startActivity(Intent.createChooser(sharingIntent, "Share Location via"));
            }
        });
    }
}
