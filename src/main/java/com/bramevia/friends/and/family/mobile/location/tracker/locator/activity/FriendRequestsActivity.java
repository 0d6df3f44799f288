/*
 * Sets a Lollipop enter transition and the action-bar title in the asset font, shows the
 * no-requests text when UserData holds no requests, and lists the requests in a vertical
 * RecyclerView. The back key and the Up arrow share one exit path.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.adapter.Recycler_Adapter_FriendRequest;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.CustomTypefaceSpan;

/**
 * Friend requests in both directions. Sent ones can be resent, received ones accepted or
 * declined, through Recycler_Adapter_FriendRequest.
 */
public class FriendRequestsActivity extends AppCompatActivity {

    /**
     * After the default back handling, Lollipop and later leave through the window transition;
     * older versions use the layout_left and layout_right animations.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_requests_activity);
        // The explode transition is set only where window transitions exist, Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setEnterTransition(transition);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
        SpannableString s = new SpannableString("Friend Requests");
        s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        TextView textNodata = (TextView) findViewById(R.id.norequests_txt_id);
        // The count is checked once here, and nothing in this screen hides the text again, so it
        // reflects the list only as it was at creation.
        if (UserData.INSTANCE.getAllFriendRequests().size() == 0) {
            textNodata.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.requests_recycler_id);
        // A LinearLayoutManager with default settings gives a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives UserData's request list and this activity as context; the row
        // actions live in the adapter.
        recyclerView.setAdapter(new Recycler_Adapter_FriendRequest(this, UserData.INSTANCE.getAllFriendRequests()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
