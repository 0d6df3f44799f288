package com.bramevia.friends.and.family.mobile.location.tracker.locator.activity;

import android.support.v7.app.AppCompatActivity;

public class AddFavoriteLocation extends AppCompatActivity {
}
