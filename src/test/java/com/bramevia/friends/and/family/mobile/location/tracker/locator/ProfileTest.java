/*
 * Tests sign Ann in online, start MainActivity, and open UserProfileScreen from its menu. The name
 * test covers blank input, a successful save, a 404 from the server, offline mode and the help
 * dialog. The photo tests follow the storage permission, the gallery pick, CropImage, the round
 * mask and the upload, plus the case where the cropped photo cannot be saved. Results are checked
 * on the server, in SharedPreferences, in UserData and on both screens.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.UserProfileScreen;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.circlecrop.CropImage;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.WebServiceStub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile's name change, and a gallery photo through the crop and the round mask to the upload. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The upload test expects the photo's file name to come from this mail with "@" and "."
     * removed, giving "annexamplecom_profile.png".
     */
    private static final String MAIL = "ann@example.com";
    private WebServiceStub server;
    /**
     * Kept after openProfile so tests can read the main screen's views and pause and resume it
     * later.
     */
    private ActivityController<MainActivity> main;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = Host.server();
        Host.signIn(server, MAIL, "Ann", "9876543210");
        Host.setOnline(true);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Pref_User_Details", 0);
    }

    /**
     * Settling main first keeps its start-up calls separate from the profile's. The profile screen
     * is built from the intent main started on the menu click, so it gets whatever that intent
     * carries.
     */
    private UserProfileScreen openProfile() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        shadowOf(main.get()).clickMenuItem(R.id.menu_profile);
        return Robolectric.buildActivity(UserProfileScreen.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Reads the text from the toast view's second child, so this depends on the app's toast
        // layout keeping its text at index 1.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
    }

    /**
     * Opens the name dialog, types the name, saves, and settles so the server's answer has been
     * handled before anything is asserted.
     */
    private static void saveName(UserProfileScreen screen, String name) {
        screen.findViewById(R.id.namechangeids).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fav_dlg_etId)).setText(name);
        dialog.findViewById(R.id.fav_dlg_saveBtnId).performClick();
        Host.settle();
    }

    @Test
    public void nameChangeReachesServerPrefsAndMainScreen() {
        UserProfileScreen screen = openProfile();
        assertEquals("Ann", text(screen, R.id.usernameid));
        assertEquals(MAIL, text(screen, R.id.usermailid));
        assertEquals("9876543210", text(screen, R.id.usernumberid));

        // A name of spaces only counts as empty: the app shows a toast and the server keeps "Ann".
        saveName(screen, "  ");
        assertEquals("Please Enter Name", toast());
        assertEquals("Ann", server.users.get(MAIL).userName);

        saveName(screen, "Annie");
        assertEquals("Annie", server.users.get(MAIL).userName);
        assertEquals("Annie", text(screen, R.id.usernameid));
        assertEquals("Annie", UserData.INSTANCE.getUserDetails().getUserName());
        assertEquals("Annie", prefs.getString("user_name", ""));
        // The main screen shows the new name while it is still behind the profile, without being
        // resumed.
        assertEquals("Annie", text(main.get(), R.id.main_user_name));

        // withWebClient points ApiClient at the server's /missing/ path, so the save gets a 404,
        // and puts the client back afterwards. The name must stay "Annie" on screen and in the
        // preferences.
        Host.withWebClient(Host.errorStatus(server), () -> saveName(screen, "Anna"));
        assertEquals("Problem Occured on server Please retry.", toast());
        assertEquals("Annie", text(screen, R.id.usernameid));
        assertEquals("Annie", prefs.getString("user_name", ""));

        Host.setOnline(false);
        Dialog last = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.namechangeids).performClick();
        assertEquals("Please Enable Internet Connection", toast());
        // When offline, the tap shows only a toast; the latest dialog is still the one from
        // before, so no new dialog opened.
        assertEquals(last, ShadowDialog.getLatestDialog());

        shadowOf(screen).clickMenuItem(R.id.action_help);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.okid).isShown());
    }

    @Test
    public void refusedOrUnsavablePhotoIsExplained() throws Exception {
        UserProfileScreen screen = openProfile();
        screen.findViewById(R.id.addimageViewprofilepic).performClick();
        // The first tap with no storage permission asks for WRITE_EXTERNAL_STORAGE.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Denied once: not asked again at once; the next tap says why and leads to the settings.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        screen.onRequestPermissionsResult(13, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial, with the rationale flag set, the same request object is still the last
        // one, so the screen did not ask again.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
        screen.findViewById(R.id.addimageViewprofilepic).performClick();
        Dialog why = ShadowDialog.getLatestDialog();
        assertEquals("Please Enable Storage Permission, To Add Profile Picture.", ((TextView) why.findViewById(R.id.text_dialog)).getText().toString());
        // The rationale dialog's button is expected to open this app's details settings.
        why.findViewById(R.id.btn_dialog).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // A file stands where the photo's folder goes, so the cropped photo cannot be written.
        Files.write(new File(Environment.getExternalStorageDirectory(), "friendstracker").toPath(), new byte[0]);
        // A 20×20 PNG stands where the crop would write its result. It is handed straight to
        // onActivityResult, so CropImage does not run in this test.
        File cropped = new File(Environment.getExternalStorageDirectory(), UserProfileScreen.TEMP_PHOTO_FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.onActivityResult(UserProfileScreen.REQUEST_CODE_CROP_IMAGE, Activity.RESULT_OK, new Intent().putExtra("image-path", cropped.getPath()));
        Host.settle();
        assertEquals("Photo Could Not Be Saved, Please Try Again", toast());
        // The failed save must stop the flow before any upload.
        assertTrue(server.photos.isEmpty());
    }

    @Test
    public void galleryPhotoIsCroppedMaskedAndUploaded() throws Exception {
        // With the permission granted up front, the tap goes straight to the choice dialog, whose
        // txtbtnids button starts ACTION_PICK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserProfileScreen screen = openProfile();
        screen.findViewById(R.id.addimageViewprofilepic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtbtnids).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // 900x600: red and blue side bands that a centred square crop leaves out, green between them
        Bitmap picture = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        // One 150×600 buffer, with stride 150, paints columns 0–149 red and then columns 750–899
        // blue. The centred 600×600 square spans columns 150–749, all green.
        int[] band = new int[150 * 600];
        Arrays.fill(band, Color.RED);
        picture.setPixels(band, 0, 150, 0, 0, 150, 600);
        Arrays.fill(band, Color.BLUE);
        picture.setPixels(band, 0, 150, 750, 0, 150, 600);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The registered stream lets the screen read the picked uri as the PNG bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        // The same crop intent is built twice: the first CropImage is cancelled and returns
        // RESULT_CANCELED, and a fresh one is saved and returns RESULT_OK.
        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_save_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("image-path"));
        assertEquals(512, cropped.getWidth());
        assertEquals(512, cropped.getHeight());
        // The two corners of the 512 square sit just inside the crop's edges at columns 150 and
        // 749. Strong green there, with little red or blue, shows that the side bands were left
        // out.
        assertTrue(Color.green(cropped.getPixel(0, 0)) > 200 && Color.red(cropped.getPixel(0, 0)) < 60);
        assertTrue(Color.green(cropped.getPixel(511, 511)) > 200 && Color.blue(cropped.getPixel(511, 511)) < 60);

        shadowOf(screen).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The upload finishes off the main looper. waitFor polls until profile_image_bitmap is no
        // longer empty, and settle then drains the remaining calls.
        Host.waitFor("upload", () -> !prefs.getString("profile_image_bitmap", "").equals(""));
        Host.settle();
        String name = "annexamplecom_profile.png";
        byte[] uploaded = server.photos.get(name);
        // The bytes sent must equal the file saved under friendstracker in external storage.
        assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "friendstracker/" + name).toPath()), uploaded);
        Bitmap round = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(200, round.getWidth());
        // A transparent corner and an opaque centre on the 200-pixel image show the round mask.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(255, Color.alpha(round.getPixel(100, 100)));

        String url = AppUtils.PROFILE_PHOTO_PATH + name;
        assertEquals(url, server.users.get(MAIL).profileImage);
        assertEquals(url, prefs.getString("profile_image_url", ""));
        assertEquals(url, UserData.INSTANCE.getUserDetails().getProfileImage());
        assertEquals(200, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageViewprofilepic)).getDrawable()).getBitmap().getWidth());
        // The main screen picks up the new photo on resume, and the refresh flag is expected to be
        // false afterwards.
        main.pause().resume();
        assertEquals(200, ((BitmapDrawable) ((ImageView) main.get().findViewById(R.id.main_user_photo)).getDrawable()).getBitmap().getWidth());
        assertFalse(AppUtils.refreshMAinActivity);
    }
}
