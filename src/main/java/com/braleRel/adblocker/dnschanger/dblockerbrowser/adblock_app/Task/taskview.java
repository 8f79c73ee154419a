/*
 * Opens the task screen: sets the activity layout, then puts a TaskActivity fragment into its
 * fragment_container.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Task;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.R;

/**
 * Task screen opened from ChoiceOption's op icon; it hosts the TaskActivity fragment.
 */
public class taskview extends AppCompatActivity {

    private static final String TAG = "taskview";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskview);
        // Replace swaps out any fragment already in the container, such as one restored after
        // recreation, instead of stacking a second one on it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, TaskActivity.getInstance())
                .commit();
    }
}
