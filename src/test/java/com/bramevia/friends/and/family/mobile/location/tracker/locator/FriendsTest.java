/*
 * Robolectric tests cover FriendsActivity's list, the details screen a row opens, and deleting a
 * friend by long press. setUp seeds Ann, Bob (with a position, an update time and a photo served
 * by the stub) and Cat, plus accepted requests Ann→Bob and Cat→Ann made with
 * MainScreenTest.request. It then runs and settles MainActivity before building FriendsActivity.
 * It waits until both rows exist and Bob's image is no longer the icon_defpic placeholder. The
 * tests then check rows, ShadowDialog dialogs, the server, the static UserData lists and the cache
 * after each action.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.FriendLocationDetailsActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.FriendsActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.RequestSentActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends list, a friend's details with the share switch, and deleting a friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private WebServiceStub server;
    private FriendsActivity friends;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.signIn(server, "ann@x.com", "Ann", "1111111111");
        WebServiceStub.User bob = server.addUser("bob@x.com", "Bob", "2222222222");
        bob.latitude = 12.5;
        bob.longitude = 77.5;
        bob.updatedTime = "2024-05-01 10:30";
        // The photo is a PROFILE_PHOTO_PATH name whose bytes the stub serves from the app's
        // defpic.png, so a loaded photo differs from the icon_defpic placeholder resource.
        bob.profileImage = AppUtils.PROFILE_PHOTO_PATH + "bob.png";
        server.photos.put("bob.png", Files.readAllBytes(Paths.get("src/main/res/drawable/defpic.png")));
        server.addUser("cat@x.com", "Cat", "3333333333");
        // Ann asked Bob and Cat asked Ann, giving keys 11111111112222222222 and
        // 33333333331111111111; both being accepted makes each a friend.
        MainScreenTest.request(server, "1111111111", "2222222222", "ACCEPTED");
        MainScreenTest.request(server, "3333333333", "1111111111", "ACCEPTED");
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        list = (ListView) friends.findViewById(R.id.list_friends_id);
        // The wait ends when the list has two children and row 0's drawable was not created from
        // icon_defpic, meaning Bob's photo has loaded.
        Host.waitFor("Bob's photo", () -> list.getChildCount() == 2
                && shadowOf(image(0).getDrawable()).getCreatedFromResId() != R.drawable.icon_defpic);
    }

    private ImageView image(int row) {
        return (ImageView) list.getChildAt(row).findViewById(R.id.frndprofilepicadapterid);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private Dialog longPress(int row) {
        // Calls the long-click listener directly, with the row index as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listDeletesAFriendOnlyAfterConfirm() {
        assertEquals("Bob", text(list.getChildAt(0).findViewById(R.id.fffnameid)));
        assertEquals("3333333333", text(list.getChildAt(1).findViewById(R.id.fffnumberid)));
        // Cat has no photo, so her row shows the defpic resource.
        assertEquals(R.drawable.defpic, shadowOf(image(1).getDrawable()).getCreatedFromResId());

        // The help menu shows a dialog, and the floating button starts RequestSentActivity.
        shadowOf(friends).clickMenuItem(R.id.action_help);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        friends.findViewById(R.id.addFriendsFloatindid).performClick();
        assertEquals(RequestSentActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());

        Dialog confirm = longPress(0);
        assertEquals("Delete Bob From Your Circle.Are You Sure?", text(confirm.findViewById(R.id.txtdataids)));
        // Cancelling leaves both rows and Bob's server request in place.
        confirm.findViewById(R.id.txtbtncancelids).performClick();
        Host.settle();
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(server.requests.containsKey("11111111112222222222"));
        // With no request held for Cat, her long press opens nothing that could delete Bob.
        FriendRequest cat = UserData.friendRequests.remove(1);
        // assertSame shows no new dialog was made: the latest is still the one cancelled above.
        assertSame(confirm, longPress(1));
        // Cat's request is put back so the delete below sees both requests again.
        UserData.friendRequests.add(cat);

        // Confirming deletes Bob from the list, the main adapter, friendRequests, the cache and
        // the server, leaving only Cat's request.
        longPress(0).findViewById(R.id.txtbtnids).performClick();
        Host.settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, MainActivity.imageAdapter.getCount());
        assertEquals("33333333331111111111", UserData.friendRequests.get(0).getUniqueId());
        assertEquals(1, new MobileLocatorOfflineDB(friends).getAllFriends().size());
        assertEquals("[33333333331111111111]", server.requests.keySet().toString());
    }

    @Test
    public void detailsShowTheFriendAndSwitchStopsSharing() {
        // Tapping Bob's row starts the details screen, which is built from the recorded intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        FriendLocationDetailsActivity details = Robolectric.buildActivity(FriendLocationDetailsActivity.class,
                shadowOf(friends).getNextStartedActivity()).setup().get();

        assertEquals("Bob", text(details.findViewById(R.id.detailsnameid)));
        assertEquals("2222222222", text(details.findViewById(R.id.detailsnumberid)));
        // The time is shown after the "Last Update : " prefix.
        assertEquals("Last Update : 2024-05-01 10:30", text(details.findViewById(R.id.detailslastupdateid)));
        // assertSame requires the very bitmap held by UserData.INSTANCE, not an equal copy.
        assertSame(UserData.INSTANCE.getFriendBitmap(), ((BitmapDrawable) ((ImageView) details.findViewById(R.id.detailspicid)).getDrawable()).getBitmap());
        assertEquals("[Bob@12.5,77.5]", MainScreenTest.markers(details, R.id.detailsmapid).toString());

        // The switch starts checked; unchecking it sets the request's locationShareUser to Ann's
        // number on the server, in the list and in the cache.
        Switch share = (Switch) details.findViewById(R.id.detailsshareswitchid);
        assertTrue(share.isChecked());
        share.setChecked(false);
        Host.settle();
        assertEquals("1111111111", server.requests.get("11111111112222222222").locationShareUser);
        assertEquals("1111111111", UserData.friendRequests.get(0).getLocationShareUser());
        assertEquals("1111111111", new MobileLocatorOfflineDB(details).getFriendTable("11111111112222222222").getLocationShareUser());
    }
}
