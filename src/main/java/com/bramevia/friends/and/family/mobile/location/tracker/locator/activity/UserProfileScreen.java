/*
 * Shows the signed-in user's name, number and mail from UserData.INSTANCE and lets them change the
 * name and the profile photo. A name edit goes from a dialog to the updateUserName call, and only
 * a successful reply copies the new name into the singleton, the shared preferences and
 * MainActivity's static label. A photo change runs in this order: a click builds profileimagename
 * from the mail, storage permission is checked, then selectPicDialog, then the gallery or camera.
 * After that, onActivityResult copies the image into mFileTemp, CropImage crops it, and the result
 * is masked to the circle, saved and uploaded. A successful upload shows the image, caches it as
 * Base64 in preferences and, on the first upload only, records its link through
 * updateProfileTable.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.achieve_toast.AchievementToast;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiInterface;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.circlecrop.CropImage;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.loading.ProgDialog;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.model.OnlyResult;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.AppUtils;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.CustomTypefaceSpan;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.MarqueeTextview;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.ProgressRequestBody;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ProgressRequestBody.UploadCallbacks so the upload body built in uploadProfileImage
 * can report back to this activity. The three callbacks at the end of the class do nothing, so the
 * only sign of an upload is the ProgDialog spinner.
 */
public class UserProfileScreen extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks {
    /**
     * Working file name: gallery picks are copied into it, and its path is handed to CropImage as
     * "image-path" and read back after cropping.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Request codes are told apart only by the switch in onActivityResult, so 234, 345, 123 and 22
     * must stay distinct from one another.
     */
    public static final int REQUEST_CODE_GALLERY = 234;
    public static final int REQUEST_CODE_CROP_IMAGE = 345;
    MarqueeTextview nameTxt;
    private ImageView profilepic_Imageview;
    /**
     * Chosen in onCreate: the external storage root when it is mounted, the app's files directory
     * otherwise. The camera branch repoints it to img.jpg and it is never reset, so gallery picks
     * after a camera use are also copied to img.jpg.
     */
    private File mFileTemp;
    private SharedPreferences userPref;
    /**
     * Decoded once in onCreate and used as the mask in getMaskedBitmap; its width and height set
     * the size of the masked image before it is scaled to 200 by 200.
     */
    private Bitmap circleShape;
    /**
     * The bitmap last saved for upload; the upload success handler shows and caches it, and skips
     * that step while it is null.
     */
    private Bitmap finalScaled;
    private static final int PICK_FROM_CAMERA = 123;
    Bitmap scaled;
    /**
     * profileimagename is rebuilt on every photo click and is used as the file name on disk, as
     * the multipart file name and as the end of the server path, so it must be set before any
     * result reaches onActivityResult.
     */
    private String TAG = "devpro", profileimagename;
    /**
     * One spinner is shared by the name update, the upload and updateProfileTable; every call
     * shows it and both callbacks of each call dismiss it.
     */
    private ProgDialog prog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userprofile_screen);
        // Window transitions exist only from Lollipop on; onBackPressed uses the same version test
        // to choose finishAfterTransition.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(transition);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is a SpannableString so that CustomTypefaceSpan can apply the asset font to
        // the whole text, from 0 to its length.
        SpannableString s = new SpannableString("User Profile");
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
        s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        profilepic_Imageview=(ImageView)findViewById(R.id.imageViewprofilepic);
        ImageView addImageProfilepic=(ImageView)findViewById(R.id.addimageViewprofilepic);
        nameTxt =(MarqueeTextview)findViewById(R.id.usernameid);
        MarqueeTextview mailTxt =(MarqueeTextview)findViewById(R.id.usermailid);
        MarqueeTextview numberTxt=(MarqueeTextview)findViewById(R.id.usernumberid);
        ImageView namechange=(ImageView)findViewById(R.id.namechangeids);

        // Created before any listener is set, because every network call below shows it.
        prog=new ProgDialog(UserProfileScreen.this);
        // The details are read once here from UserData.INSTANCE, which must already hold them; a
        // later name change updates nameTxt directly instead.
        nameTxt.setText(UserData.INSTANCE.getUserDetails().getUserName());
        numberTxt.setText(UserData.INSTANCE.getUserDetails().getUserNumber());
        mailTxt.setText(UserData.INSTANCE.getUserDetails().getUserMail());
        circleShape= BitmapFactory.decodeResource(getResources(),R.drawable.circle_crop);
        // The temp file sits on shared external storage when it is mounted, so the crop activity
        // can open it by path; otherwise it falls back to app-private storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getApplicationContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        // One preference file holds the keys this screen writes: user_name, profile_image_bitmap
        // and profile_image_url.
        userPref = getSharedPreferences("Pref_User_Details", Context.MODE_PRIVATE);
        // An empty default means no photo has been cached yet, and the layout's own image stays.
        // Otherwise the Base64 PNG saved after a successful upload is decoded and shown.
        String imageStored = userPref.getString("profile_image_bitmap", "");
        if (!imageStored.equals("")) {
            Bitmap decodeImage = decodeBase64(imageStored);
            profilepic_Imageview.setImageBitmap(decodeImage);
        }


        // The name can be edited only while a connection is reported; otherwise the else branch
        // shows a network toast.
        namechange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isInternetConnected(getApplicationContext())) {
                    LayoutInflater li = LayoutInflater.from(UserProfileScreen.this);
                    // Reuses the favourite-location dialog layout; its title, hint and text are
                    // replaced below so it asks for a user name.
                    View favNameDialogView = li.inflate(R.layout.favorite_location_dialog, null);
                    final EditText subEditText =
                            (EditText) favNameDialogView.findViewById(R.id.fav_dlg_etId);
                    TextView saveBtn = (TextView) favNameDialogView.findViewById(R.id.fav_dlg_saveBtnId);
                    TextView cancelBtn = (TextView) favNameDialogView.findViewById(R.id.fav_dlg_cancelBtnId);
                    TextView hintText = (TextView) favNameDialogView.findViewById(R.id.title_dialog_id);
                    hintText.setText("Enter User Name");
                    subEditText.setHint("Enter User Name Here");
                    subEditText.setText(UserData.INSTANCE.getUserDetails().getUserName());
                    // Puts the cursor after the current name, so typing appends to it.
                    subEditText.setSelection(UserData.INSTANCE.getUserDetails().getUserName().length());
                    android.app.AlertDialog.Builder userEtNameDialog = new android.app.AlertDialog.Builder(UserProfileScreen.this);
                    userEtNameDialog.setView(favNameDialogView);
                    final android.app.AlertDialog alertDialog = userEtNameDialog.create();
                    alertDialog.show();
                    saveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes before the check, so a blank entry ends with a
                            // toast and the user must tap the edit icon again.
                            alertDialog.dismiss();
                            final String youEditTextValue = subEditText.getText().toString();
                            // Trimming applies only to the blank check: "  Ann " passes and is
                            // sent and stored with its spaces.
                            if (youEditTextValue.trim().equals("")) {
                                AchievementToast customToast = AchievementToast.makeAchievement(UserProfileScreen.this,getResources(), "Please Enter Name", AchievementToast.LENGTH_SHORT,
                                        R.color.colorWhite, R.color.colorPrimaryLite);
                                customToast.show();
                            } else {
                                prog.show();
                                // The server identifies the user by the mail address, which this
                                // screen never changes.
                                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                                Call<OnlyResult> call = apiService.updateUserName(youEditTextValue, UserData.INSTANCE.getUserDetails().getUserMail());
                                // Retrofit runs the call in the background and delivers both
                                // callbacks on the main thread, so the views can be updated
                                // directly inside them.
                                call.enqueue(new Callback<OnlyResult>() {
                                    @Override
                                    public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                                        prog.dismiss();
                                        // An error status leaves the name as it was, here and on the server.
                                        if (!response.isSuccessful() || response.body() == null) {
                                            AchievementToast.makeAchievement(UserProfileScreen.this,getResources(), "Problem Occured on server Please retry.", AchievementToast.LENGTH_SHORT,
                                                    R.color.colorWhite, R.color.colorPrimaryLite).show();
                                            return;
                                        }
                                        // Nothing local changes until the server answers with a
                                        // success status and a body.
                                        UserData.INSTANCE.getUserDetails().setUserName(youEditTextValue);
                                        AchievementToast customToast = AchievementToast.makeAchievement(UserProfileScreen.this,getResources(), "Profile Name Changed", AchievementToast.LENGTH_SHORT,
                                                R.color.colorWhite, R.color.colorPrimaryLite);
                                        customToast.show();
                                        nameTxt.setText(youEditTextValue);
                                        // The new name is also written under user_name, beside the
                                        // in-memory copy.
                                        SharedPreferences.Editor editor = userPref.edit();
                                        editor.putString("user_name", youEditTextValue);
                                        editor.apply();
                                        // MainActivity keeps its name label in a static field, so
                                        // the main screen shows the new name without being
                                        // rebuilt.
                                        MainActivity.userNameTxt.setText(youEditTextValue);
                                        UserData.INSTANCE.getUserDetails().setUserName(youEditTextValue);
                                        Log.d("devtest", "Test : " + response.body().getResult());
                                    }

                                    @Override
                                    public void onFailure(Call<OnlyResult> call, Throwable t) {
                                        // On a network failure only the spinner closes: there is
                                        // no toast and no local change, and the old name stays.
                                        prog.dismiss();
                                        Log.d("devtest", "Test : " + t.getMessage());
                                    }
                                });
                            }
                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                } else {
                    // The offline toast adds the network icon that the other toasts on this screen
                    // do not use.
                    AchievementToast customToast = AchievementToast.makeAchievement(UserProfileScreen.this,getResources(), "Please Enable Internet Connection", AchievementToast.LENGTH_SHORT,
                            R.color.colorWhite, R.color.colorPrimaryLite, getResources().getDrawable(R.drawable.notimobilentwork));
                    customToast.show();

                }
            }
        });
        // The add icon and the picture itself start the same photo flow.
        addImageProfilepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isInternetConnected(getApplicationContext())) {
                    final String subMailData = UserData.INSTANCE.getUserDetails().getUserMail();
                    String user_mail_all_number = subMailData.replace("@", "");
                    String user_mail = user_mail_all_number.replace(".", "");
                    profileimagename = user_mail + "_profile.png";
                    // Storage permission is needed before the chooser. Request code 13 comes back
                    // in onRequestPermissionsResult, which opens selectPicDialog once the
                    // permission is granted.
                    if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        selectPicDialog();
                    } else {
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 13);
                    }
                } else {
                    AchievementToast customToast = AchievementToast.makeAchievement(UserProfileScreen.this,getResources(), "Please Enable Internet Connection", AchievementToast.LENGTH_SHORT,
                            R.color.colorWhite, R.color.colorPrimaryLite, getResources().getDrawable(R.drawable.notimobilentwork));
                    customToast.show();

                }
            }
        });
        // Same steps as the add icon: build the file name, then check storage permission.
        profilepic_Imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isInternetConnected(getApplicationContext())) {
                    String user_mail_all_number = UserData.INSTANCE.getUserDetails().getUserMail().replace("@", "");
                    String user_mail = user_mail_all_number.replace(".", "");
                    profileimagename = user_mail + "_profile.png";
                    if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        selectPicDialog();
                    } else {
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 13);
                    }
                } else {
                    AchievementToast customToast = AchievementToast.makeAchievement(UserProfileScreen.this,getResources(), "Please Enable Internet Connection", AchievementToast.LENGTH_SHORT,
                            R.color.colorWhite, R.color.colorPrimaryLite, getResources().getDrawable(R.drawable.notimobilentwork));
                    customToast.show();
                }
            }
        });

    }

    /**
     * Reads up to 1024 bytes at a time until read returns -1, writing only bytesRead bytes so a
     * short last chunk is not padded. Neither stream is closed here; the caller closes both.
     */
    public static void copyStream(InputStream input,
                                  OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * True only for PERMISSION_GRANTED; any other result from ContextCompat.checkSelfPermission
     * counts as not granted.
     */
    private boolean isPermissionGranted(String permission) {
        int result = ContextCompat.checkSelfPermission(this, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Any app that can pick an image may answer; its content URI comes back in data.getData()
     * under REQUEST_CODE_GALLERY.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Cannot be cancelled: the only way out is the button, which opens this package's details page
     * in the system settings, where the user can grant a blocked permission.
     */
    private void permissions_Dialog(String text) {
        final Dialog dialog = new Dialog(UserProfileScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.error_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        TextView text_dialog = (TextView) dialog.findViewById(R.id.text_dialog);
        text_dialog.setText(text);
        ImageView dialogiconids = (ImageView) dialog.findViewById(R.id.dialogiconid);
        dialogiconids.setImageResource(R.drawable.notiwarning);
        Button btn_dialog = (Button) dialog.findViewById(R.id.btn_dialog);
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent mIntent = new Intent();
                mIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings screen picks the app from a "package:" URI built from this app's
                // package name.
                mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                UserProfileScreen.this.startActivity(mIntent);
            }
        });

        dialog.show();

    }

    /**
     * The rationale text is chosen by permission: CAMERA gets the camera text and any other
     * permission gets the storage text.
     */
    private void requestPermission(String permission, int requestCode) {
        // Denied before: the reason is shown, with the way to the app's settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            permissions_Dialog(permission.equals(Manifest.permission.CAMERA)
                    ? "Please Enable Camera Permission, To Capture and Add Profile Picture."
                    : "Please Enable Storage Permission, To Add Profile Picture.");
        } else {
            // The system prompt's answer arrives in onRequestPermissionsResult carrying the same
            // requestCode (13 for storage, 14 for camera).
            ActivityCompat.requestPermissions(this,
                    new String[]{permission}, requestCode);
        }
    }

    /**
     * Hands CropImage the path of mFileTemp with a 1:1 aspect and scaling on. The crop branch of
     * onActivityResult decodes mFileTemp again afterwards, so the file must stay in place until
     * the crop result arrives.
     */
    private void startCropImage() {
        Intent intent = new Intent(getApplicationContext(), CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Builds its own Retrofit instance rather than using ApiClient. The base URL comes from the
     * system property "locator.upload.base", with a built-in default when the property is unset.
     */
    private void uploadProfileImage(String profileImagePath) {
        prog.show();
        File profileImageFile;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("locator.upload.base", "https://api.example/friends_mobile_location_tracker/profilePics/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface profileImageUploadInterFace = retrofit.create(ApiInterface.class);

        profileImageFile = new File(profileImagePath);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), profileImageFile);
        // The file is wrapped in ProgressRequestBody with this activity as the callback target,
        // then sent as the form part "profile_uploaded_file" under profileimagename.
        ProgressRequestBody fileBody = new ProgressRequestBody(profileImageFile, UserProfileScreen.this);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("profile_uploaded_file", profileimagename, fileBody);

        Call<OnlyResult> blogCall = profileImageUploadInterFace.profilePicUpload(body);
        blogCall.enqueue(new Callback<OnlyResult>() {
            @Override
            public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                prog.dismiss();
                // An upload counts only when the HTTP status is successful and the body's result
                // is exactly "success".
                if (response.isSuccessful()) {
                    if (response.body().getResult().equals("success")) {
                        // Because profileimagename depends only on the mail, this path is the same
                        // string for every upload by the same user.
                        String uploadedImagePath = AppUtils.PROFILE_PHOTO_PATH + profileimagename;
                        UserData userData = UserData.INSTANCE;
                        // The link is recorded on the server only while the user has no stored
                        // image. Any later upload keeps the same name and therefore produces the
                        // same link.
                        if (userData.getUserDetails().getProfileImage() == null || userData.getUserDetails().getProfileImage().equals("")) {
                            updateProfileTable(userData.getUserDetails().getUserMail(), uploadedImagePath);
                        }
                        // The new image is shown and cached as Base64 under profile_image_bitmap,
                        // which onCreate reads on the next visit. AppUtils.refreshMAinActivity is
                        // set for other screens to check.
                        if (finalScaled != null) {
                            SharedPreferences.Editor editor;
                            profilepic_Imageview.setImageBitmap(finalScaled);
                            String encodeToString = encodeTobase64(finalScaled);
                            editor = userPref.edit();
                            editor.putString("profile_image_bitmap", encodeToString);
                            editor.apply();
                            AppUtils.refreshMAinActivity = true;
                            userData.getUserDetails().setProfileImage(uploadedImagePath);
                        }
                    } else {
                        // A "failure" result is only logged: no toast appears and the old picture
                        // and cache stay.
                        Log.d(TAG, "Image  onResponse fail");
                    }
                } else {
                    Log.d(TAG, "Image isSuccessful onResponse fail");
                }
            }

            @Override
            public void onFailure(Call<OnlyResult> call, Throwable t) {
                // Only a network failure gets a toast; it asks the user to try again.
                prog.dismiss();
                AchievementToast.makeAchievement(UserProfileScreen.this,getResources(), "Server is little bit slow Please Try Again. ", AchievementToast.LENGTH_SHORT,
                        R.color.colorWhite, R.color.colorPrimaryLite).show();
            }
        });
    }

    /**
     * Inverse of encodeTobase64, using the same DEFAULT flags; BitmapFactory returns null when the
     * bytes are not an image.
     */
    public Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    public String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; the cached string holds the full
        // bitmap.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }

    /**
     * The source is stretched to the mask's exact size, so its aspect ratio is not kept: a 640x480
     * photo with a 300x300 mask becomes 300x300. DST_IN then keeps each source pixel with its
     * alpha multiplied by the mask's alpha, so only the mask's opaque area stays visible.
     */
    public Bitmap getMaskedBitmap(Bitmap source, Bitmap mask) {
        source= Bitmap.createScaledBitmap(source, mask.getWidth(), mask.getHeight(), true);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // The order matters: the source must be drawn first and the mask second, because DST_IN
        // treats what is already on the canvas as the destination.
        mCanvas.drawBitmap(source, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, paint);

        // With the xfermode cleared, the copy into bmp2 is a plain draw of the masked result onto
        // an empty bitmap of the same size.
        paint.setXfermode(null);
        Bitmap bmp2 = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas (bmp2);
        canvas.drawBitmap(result, 0f, 0f, paint);
        return bmp2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and super.onActivityResult is called only in that case, after
        // the switch.
        if (resultCode == RESULT_OK) {
            File finalDirectory;
            FileOutputStream desFile =null;
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    try {
                        // The picked content is copied into mFileTemp because CropImage works on a
                        // file path, not a content URI. Any exception shows a toast and the crop
                        // is not started.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        startCropImage();
                    } catch (Exception e) {
                        AchievementToast.makeAchievement(UserProfileScreen.this,getResources(), "Photo Could Not Be Read, Please Try Again", AchievementToast.LENGTH_SHORT,
                                R.color.colorWhite, R.color.colorPrimaryLite).show();
                    }
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    // A null "image-path" means CropImage returned no image; the early return also
                    // skips the super call.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {
                        return;
                    }
                    BitmapFactory.Options options=new BitmapFactory.Options();
                    // The cropped image is read back from mFileTemp, not from the returned path.
                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath(), options);
                    // Masked at the mask's size first, then scaled to 200x200.
                    scaled = getMaskedBitmap(bitmap, circleShape);
                    scaled= Bitmap.createScaledBitmap(scaled, 200, 200, true);
                    // Saved in a friendstracker folder at the external storage root under
                    // profileimagename, so each upload by the same user writes the same file.
                    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/friendstracker/";
                    File filePath = new File(savePath);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    finalDirectory = new File(filePath, profileimagename);
                    try {
                        desFile = new FileOutputStream(finalDirectory);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Nothing was written, so there is nothing to upload.
                        AchievementToast.makeAchievement(UserProfileScreen.this,getResources(), "Photo Could Not Be Saved, Please Try Again", AchievementToast.LENGTH_SHORT,
                                R.color.colorWhite, R.color.colorPrimaryLite).show();
                        break;
                    }

                    // PNG ignores the quality value 85; the file is lossless.
                    scaled.compress(Bitmap.CompressFormat.PNG, 85, desFile);
                    try {
                        desFile.flush();
                        desFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // finalScaled must be set before the upload starts, because the success
                    // handler reads it to update the view and the cache.
                    finalScaled = scaled;
                    uploadProfileImage(savePath + profileimagename);
                    break;
                case PICK_FROM_CAMERA:
                    // The capture intent was told to write img.jpg at the storage root, so
                    // mFileTemp is pointed there and the crop and the later decode use the photo.
                    // Exceptions raised while starting the crop are caught and ignored.
                    File imagepath = new File(Environment.getExternalStorageDirectory() + File.separator + "img.jpg");
                    try {
                        mFileTemp = imagepath;
                        startCropImage();
                    } catch (ActivityNotFoundException e) {
                    } catch (Exception e) {
                    }
                    break;
                // Request code 22 expects a ready bitmap in the "data" extra; it is saved and
                // uploaded as given, with no circle mask and no 200x200 scaling.
                case 22:
                    Bundle extras = data.getExtras();
                    Bitmap selectedBitmap = extras.getParcelable("data");
                    String fpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/friendstracker/";
                    File file = new File(fpath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    finalDirectory = new File(file, profileimagename);
                    try {
                        desFile = new FileOutputStream(finalDirectory);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Nothing was written, so there is nothing to upload.
                        AchievementToast.makeAchievement(UserProfileScreen.this,getResources(), "Photo Could Not Be Saved, Please Try Again", AchievementToast.LENGTH_SHORT,
                                R.color.colorWhite, R.color.colorPrimaryLite).show();
                        break;
                    }
                    selectedBitmap.compress(Bitmap.CompressFormat.PNG, 85, desFile);
                    try {
                        desFile.flush();
                        desFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The unmasked bitmap becomes finalScaled, so this is what is shown and cached
                    // after a successful upload.
                    finalScaled = selectedBitmap;
                    uploadProfileImage(fpath + profileimagename);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; from Lollipop on, finishAfterTransition plays the exit
        // transition, and older versions get the slide animations instead.
        super.onBackPressed();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }else
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the help menu, whose action_help item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                // The help dialog can be closed with its OK button or by the usual dialog cancel,
                // since setCancelable is not changed.
                final Dialog dialog = new Dialog(UserProfileScreen.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.help_dialog_userprofilescreen);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                Button buttonokid = (Button) dialog.findViewById(R.id.okid);
                buttonokid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it gets the same exit transition as
                // the back key.
                onBackPressed();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Upload progress, errors and completion are not shown; the spinner and the Retrofit callbacks
     * in uploadProfileImage are the only feedback.
     */
    @Override
    public void onProgressUpdate(int percentage) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 13 is storage: once granted, the chooser opens. grantResults is empty when the
        // request was interrupted, which counts as not granted.
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPicDialog();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Denied for good, so only the app's settings can grant it. After a plain denial
                // nothing more is asked until the user taps again.
                permissions_Dialog("Please Enable Storage Permission, To Add Profile Picture.");
            }
        }
        // Code 14 is camera: once granted, capture starts at once with the same img.jpg target the
        // Camera button uses, so its result reaches the PICK_FROM_CAMERA branch.
        if (requestCode == 14) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File image = new File(Environment.getExternalStorageDirectory() + File.separator + "img.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                startActivityForResult(intent, PICK_FROM_CAMERA);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                permissions_Dialog("Please Enable Camera Permission, To Capture and Add Profile Picture.");
            }
        }
    }

    /**
     * The dialog can be dismissed. Each button starts its action or a permission request first and
     * then closes the dialog; the second button's id carries "cancel", but its label is set to
     * Camera.
     */
    public void selectPicDialog() {
        final Dialog dialog = new Dialog(UserProfileScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.final_dialog_for_all);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.image_view_background);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        TextView text_dialog, title_dialog;
        text_dialog = (TextView) dialog.findViewById(R.id.txtdataids);
        title_dialog = (TextView) dialog.findViewById(R.id.txttitleids);
        ImageView dialogiconid = (ImageView) dialog.findViewById(R.id.dialogiconid);
        dialogiconid.setImageResource(R.drawable.icon_addreq);
        title_dialog.setText("Do You Want To Add Profile Photo");
        text_dialog.setText("Please Select Photo From..");
        Button btn_dialog_gallery_id = (Button) dialog.findViewById(R.id.txtbtnids);
        btn_dialog_gallery_id.setText("Gallery");
        btn_dialog_gallery_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is checked again at the moment of picking; when it is
                // missing, the request uses code 13, whose grant reopens this chooser.
                if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openGallery();
                } else {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 13);
                }
                dialog.dismiss();
            }
        });
        Button btn_dialog_cancel_id = (Button) dialog.findViewById(R.id.txtbtncancelids);
        btn_dialog_cancel_id.setText("Camera");
        btn_dialog_cancel_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted(Manifest.permission.CAMERA))
                {
                    // The camera app writes the full photo to img.jpg at the storage root through
                    // EXTRA_OUTPUT, and the PICK_FROM_CAMERA branch reads it from there.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File image = new File(Environment.getExternalStorageDirectory() + File.separator + "img.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                    startActivityForResult(intent, PICK_FROM_CAMERA);
                } else {
                    // Code 14 brings the answer back to onRequestPermissionsResult, which starts
                    // the capture once the permission is granted.
                    requestPermission(Manifest.permission.CAMERA, 14);
                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Records the uploaded image's link on the server against the user's mail; it is called only
     * from the upload success handler. The spinner it shows was already dismissed by that handler.
     */
    public void updateProfileTable(String userMail,String link) {
        prog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<OnlyResult> call = apiService.profilePicUpdate(userMail,link);
        call.enqueue(new Callback<OnlyResult>() {
            @Override
            public void onResponse(Call<OnlyResult> call, Response<OnlyResult> response) {
                prog.dismiss();
                // A missing body gives a null status, and "success".equals(status) handles null,
                // so only an explicit success saves the link under profile_image_url.
                String status = response.body() != null ? response.body().getResult() : null;
                if ("success".equals(status)) {
                    SharedPreferences.Editor editor;
                    editor = userPref.edit();
                    editor.putString("profile_image_url", link);
                    editor.apply();
                }
            }

            @Override
            public void onFailure(Call<OnlyResult> call, Throwable t) {
                // A failure only closes the spinner; the link is not saved, and UserData still
                // gets the new path from the upload handler.
                prog.dismiss();
            }
        });
    }
}
