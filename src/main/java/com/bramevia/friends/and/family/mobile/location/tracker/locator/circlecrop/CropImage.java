package com.bramevia.friends.and.family.mobile.location.tracker.locator.circlecrop;

import android.support.v7.app.AppCompatActivity;

public class CropImage extends AppCompatActivity {
}
