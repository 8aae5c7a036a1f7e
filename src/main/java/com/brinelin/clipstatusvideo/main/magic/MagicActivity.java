/*
 * Shows MagicStatusFragment on its own screen and passes it the caller's from tag. On first
 * creation the fragment is added and committed at once, so it exists before setFrom is called. On
 * re-creation the restored fragment is looked up by its container id instead, so no second copy is
 * stacked.
 */
package com.brinelin.clipstatusvideo.main.magic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.magic.listeners.MagicStatusFragment;

import com.brinelin.clip.status.video.R;

/**
 * The magic templates page on its own screen (from the template entry dialog, the personal page's
 * create shortcuts and the main screen's magic entry), showing MagicStatusFragment.
 */
public class MagicActivity extends FragmentActivity {
    private static final String EXTRA_FROM = "from";

    public static void startMagicActivity(Context context, String from) {
        Intent intent = new Intent(context, MagicActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic);
        MagicStatusFragment fragment;
        if (savedInstanceState == null) {
            fragment = new MagicStatusFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.magic_fragment_container, fragment)
                    .commitNow();
        } else {
            fragment = (MagicStatusFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.magic_fragment_container);
        }
        String from = getIntent().getStringExtra(EXTRA_FROM);
        if (fragment != null && from != null) {
            fragment.setFrom(from);
        }
    }
}
