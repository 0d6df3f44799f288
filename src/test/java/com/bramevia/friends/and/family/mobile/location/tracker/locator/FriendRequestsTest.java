/*
 * Robolectric tests cover sending friend requests from RequestSentActivity and answering or
 * resending them on FriendRequestsActivity, both reached from MainActivity's menu through open().
 * Each test seeds stub users and requests, drives the screen through its dialogs, then checks one
 * request in up to three stores: server.requests, the static UserData lists and the
 * MobileLocatorOfflineDB cache. A request key is the sender's number followed by the receiver's,
 * so Ann to Bob is ANN + BOB. Replies from the stub are applied through Host.settle() before
 * anything is checked.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.FriendRequestsActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.RequestSentActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.adapter.Recycler_Adapter_FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.localdb.MobileLocatorOfflineDB;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.WebServiceStub;

import static com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.AppUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sending a friend request; the requests screen accepts, declines and resends. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {
    /**
     * Ten-digit numbers; NOBODY has no account on the server, which drives the invite and
     * gone-account cases.
     */
    private static final String ANN = "9876543210", BOB = "9123456789", NOBODY = "9000000001";
    private WebServiceStub server;
    private MobileLocatorOfflineDB db;

    @Before
    public void setUp() {
        server = Host.server();
        // Tests start online; only the checks test switches this off, to reach the no-internet
        // toast.
        Host.setOnline(true);
        // Contacts permission is granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Host.signIn(server, "ann@example.com", "Ann", ANN);
        // Bob's deviceId is the target that push checks compare server.pushes.get(0).to against.
        server.addUser("bob@example.com", "Bob", BOB).deviceId = "bob-device";
        db = new MobileLocatorOfflineDB(RuntimeEnvironment.getApplication());
    }

    private void request(String from, String to, String status) {
        WebServiceStub.Request r = new WebServiceStub.Request();
        // Built as from + to, the same key the assertions look up.
        r.uniqueId = from + to;
        r.userNumber = from;
        r.friendNumber = to;
        r.requestStatus = status;
        r.locationShareUser = "@";
        server.requests.put(r.uniqueId, r);
    }

    /** The main screen loads the lists; its menu opens the screen. */
    private <T extends Activity> T open(int menuItem, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        shadowOf(main).clickMenuItem(menuItem);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Checking the started class first fails here, not later on a wrong screen, if the menu
        // item leads elsewhere.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Robolectric only records the intent, so it is replayed into a real activity.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void send(RequestSentActivity screen, String number) {
        ((EditText) screen.findViewById(R.id.request_number)).setText(number);
        screen.findViewById(R.id.sendrequestbutton).performClick();
        Host.settle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String shown(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static View row(Activity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.requests_recycler_id);
        // OR-ing EXACTLY with the size gives the same bits as makeMeasureSpec for these sizes;
        // measuring and laying out creates the view holders that findViewHolderForAdapterPosition
        // needs.
        list.measure(View.MeasureSpec.EXACTLY | 480, View.MeasureSpec.EXACTLY | 800);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void answer(View row, int button) {
        // Clicking the row opens the answer dialog, and the given button picks accept, reject or
        // pending.
        row.performClick();
        dialog().findViewById(button).performClick();
        Host.settle();
    }

    @Test
    public void sendedStoresRequestAndFriend() {
        RequestSentActivity screen = open(R.id.menu_add_friend, RequestSentActivity.class);
        // The number is typed with a space, yet the request is stored under Bob's bare number, so
        // spaces are removed before the lookup.
        send(screen, "91234 56789");
        // The dialog text must match exactly, trailing space included.
        assertEquals("Request Sended Succesfully ", shown(R.id.text_dialog));
        assertEquals(PENDING, server.requests.get(ANN + BOB).requestStatus);
        assertEquals(ANN + BOB, UserData.friendRequests.get(0).getUniqueId());
        assertEquals(PENDING, db.getFriendTable(ANN + BOB).getRequestStatus());
        // Sending also records Bob locally as a friend: by number in friendsMapDetails and by
        // email in the location table.
        assertEquals("Bob", UserData.friendsMapDetails.get(BOB).getUserName());
        assertEquals(BOB, db.getLocationTable("bob@example.com").getUserNumber());
    }

    @Test
    public void checksShowTheirMessagesAndSendNothing() {
        // Cy exists so that 9123456780 is a valid target that only the offline check stops.
        server.addUser("cy@example.com", "Cy", "9123456780");
        // Bob has already asked Ann, so sending to Bob hits the already-sent check even though
        // that request runs the other way.
        request(BOB, ANN, PENDING);
        RequestSentActivity screen = open(R.id.menu_add_friend, RequestSentActivity.class);
        EditText number = (EditText) screen.findViewById(R.id.request_number);
        // The checks, in order: blank input gets the empty-number error, a leading "+" the
        // country-code error, Ann's own number with a dash the own-number dialog, Bob the
        // already-sent dialog, and any number while offline a toast.
        send(screen, " ");
        assertEquals("Please Enter Valid Number", number.getError().toString());
        send(screen, "+9123456780");
        assertEquals("Please Remove Country Code", number.getError().toString());
        send(screen, "98765-43210");
        assertEquals("Please Provide Your Friend Mobile Number.", shown(R.id.text_dialog));
        send(screen, BOB);
        assertEquals("Request Already Sended to this Contact Please Verify the Requests Screen.", shown(R.id.text_dialog));
        Host.setOnline(false);
        send(screen, "9123456780");
        // The toast uses a custom view whose second child holds the text.
        assertEquals("Please Enable Internet Connection", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString());
        // Only the seeded request remains and no push went out, so each check stopped before
        // anything was sent.
        assertEquals(1, server.requests.size());
        assertTrue(server.pushes.isEmpty());
    }

    @Test
    public void nouserOffersInviteThatRecordsNoAccount() {
        RequestSentActivity screen = open(R.id.menu_add_friend, RequestSentActivity.class);
        EditText number = (EditText) screen.findViewById(R.id.request_number);
        // A number with no account opens the share-the-app dialog instead of sending.
        send(screen, NOBODY);
        assertEquals("Share this App..?", shown(R.id.txttitleids));
        // Confirming starts a chooser that wraps an ACTION_SEND intent.
        dialog().findViewById(R.id.txtbtnids).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Host.settle();
        // Sharing records a NOACCOUNT request for the number in all three stores and clears the
        // field.
        assertEquals(NOACCOUNT, server.requests.get(ANN + NOBODY).requestStatus);
        assertEquals(NOACCOUNT, UserData.friendRequests.get(0).getRequestStatus());
        assertEquals(NOACCOUNT, db.getFriendTable(ANN + NOBODY).getRequestStatus());
        assertEquals("", number.getText().toString());

        send(screen, "9000000002");
        // Cancelling also clears the field but records nothing, so the server still holds just one
        // request.
        dialog().findViewById(R.id.txtbtncancelids).performClick();
        assertEquals("", number.getText().toString());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void acceptedRequestBecomesFriend() {
        request(BOB, ANN, PENDING);
        FriendRequestsActivity screen = open(R.id.menu_requests, FriendRequestsActivity.class);
        final boolean[] stripRefreshed = {false};
        // The observer on MainActivity's static imageAdapter records whether accepting refreshes
        // the main screen's adapter.
        MainActivity.imageAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                stripRefreshed[0] = true;
            }
        });
        View row = row(screen, 0);
        assertEquals("Bob", text(row, R.id.aaanameids));
        // An incoming pending request shows "CONFIRM" as its status.
        assertEquals("CONFIRM", text(row, R.id.aaastatusids));
        answer(row, R.id.dialog_accept_id);
        assertEquals(ACCEPTED, text(row, R.id.aaastatusids));
        // Once accepted, the row is disabled.
        assertFalse(row.isEnabled());
        assertEquals(ACCEPTED, server.requests.get(BOB + ANN).requestStatus);
        assertEquals(ACCEPTED, UserData.friendRequests.get(0).getRequestStatus());
        assertEquals(ACCEPTED, db.getFriendTable(BOB + ANN).getRequestStatus());
        assertEquals("Bob", UserData.myFriendsList.get(0).getUserName());
        // Accepting pushes the exact message "Accepted your request. " to Bob's device.
        assertEquals("bob-device", server.pushes.get(0).to);
        assertEquals("Accepted your request. ", server.pushes.get(0).message);
        assertTrue(stripRefreshed[0]);
    }

    @Test
    public void declinedStaysAnswerableAndPendingOnlyCloses() {
        request(BOB, ANN, PENDING);
        FriendRequestsActivity screen = open(R.id.menu_requests, FriendRequestsActivity.class);
        View row = row(screen, 0);
        answer(row, R.id.dialog_reject_id);
        assertEquals(DECLINED, text(row, R.id.aaastatusids));
        assertEquals(DECLINED, server.requests.get(BOB + ANN).requestStatus);
        assertEquals(DECLINED, UserData.friendRequests.get(0).getRequestStatus());
        assertEquals(DECLINED, db.getFriendTable(BOB + ANN).getRequestStatus());
        assertTrue(UserData.myFriendsList.isEmpty());

        // "Pending" only closes the dialog: the label goes back to CONFIRM while the server keeps
        // DECLINED.
        answer(row, R.id.dialog_pending_id);
        assertEquals("CONFIRM", text(row, R.id.aaastatusids));
        assertEquals(DECLINED, server.requests.get(BOB + ANN).requestStatus);
    }

    @Test
    public void sentRowsResend() {
        // Two rows that Ann sent: a declined one to Bob and a no-account one to NOBODY.
        request(ANN, BOB, DECLINED);
        request(ANN, NOBODY, NOACCOUNT);
        FriendRequestsActivity screen = open(R.id.menu_requests, FriendRequestsActivity.class);
        // Bob is renamed on the server after the screen loaded, so "Bobby" in friendsMapDetails
        // below shows the resend fetched fresh user data.
        server.users.get("bob@example.com").userName = "Bobby";
        View row = row(screen, 0);
        // Sent rows show the friend's number.
        assertEquals(BOB, text(row, R.id.aaanumberids));
        // Clicking a sent row resends with no dialog: the status returns to PENDING in every store
        // and Bob's device gets a push.
        row.performClick();
        Host.settle();
        assertEquals(PENDING, text(row, R.id.aaastatusids));
        assertEquals(PENDING, server.requests.get(ANN + BOB).requestStatus);
        assertEquals(PENDING, UserData.friendRequests.get(0).getRequestStatus());
        assertEquals(PENDING, db.getFriendTable(ANN + BOB).getRequestStatus());
        assertEquals("Bobby", UserData.friendsMapDetails.get(BOB).getUserName());
        assertEquals("bob-device", server.pushes.get(0).to);

        // Clicking the no-account row offers the invite share instead of resending.
        row(screen, 1).performClick();
        Host.settle();
        assertEquals("Share this App..?", shown(R.id.txttitleids));
        dialog().findViewById(R.id.txtbtnids).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());

        // The no-account row's holder, recycled for Bob's request, shows his name again.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.requests_recycler_id);
        Recycler_Adapter_FriendRequest.ViewHolder recycled = (Recycler_Adapter_FriendRequest.ViewHolder) list.findViewHolderForAdapterPosition(1);
        ((Recycler_Adapter_FriendRequest) list.getAdapter()).onBindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.aaanameids).getVisibility());
        assertEquals("Bobby", text(recycled.itemView, R.id.aaanameids));
    }

    @Test
    public void answersTheServerRefusesChangeNothing() {
        request(BOB, ANN, PENDING);
        FriendRequestsActivity screen = open(R.id.menu_requests, FriendRequestsActivity.class);
        final View row = row(screen, 0);
        // Both answers are given under Host.withWebClient(Host.errorStatus(server)); afterwards
        // the label, list and cache are still pending and no friend was added.
        Host.withWebClient(Host.errorStatus(server), () -> {
            answer(row, R.id.dialog_accept_id);
            answer(row, R.id.dialog_reject_id);
        });
        assertEquals("CONFIRM", text(row, R.id.aaastatusids));
        assertEquals(PENDING, UserData.friendRequests.get(0).getRequestStatus());
        assertEquals(PENDING, db.getFriendTable(BOB + ANN).getRequestStatus());
        assertTrue(UserData.myFriendsList.isEmpty());
    }

    @Test
    public void requestFromAGoneAccountOpensAndIsAccepted() {
        // The sender number has no user on the server.
        request(NOBODY, ANN, PENDING);
        FriendRequestsActivity screen = open(R.id.menu_requests, FriendRequestsActivity.class);
        View row = row(screen, 0);
        row.performClick();
        // With no user to name, the dialog shows the sender's number.
        assertEquals(NOBODY, shown(R.id.dialog_number_id));
        dialog().findViewById(R.id.dialog_accept_id).performClick();
        Host.settle();
        assertEquals(ACCEPTED, text(row, R.id.aaastatusids));
        assertEquals(ACCEPTED, server.requests.get(NOBODY + ANN).requestStatus);
        // The request is accepted, but no friend entry is made because no user exists for the
        // number.
        assertTrue(UserData.myFriendsList.isEmpty());
    }
}
