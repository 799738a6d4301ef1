/*
 * Shows the search layout under the TV theme and turns a clicked result into playback of that
 * position.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.util.Util;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

import app.tv.ui.TvUtils;

public class SearchActivity extends FragmentActivity
        implements LeanbackRecyclerView.ItemClickListener {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TvUtils.applyTvTheme(this);

        setContentView(R.layout.activity_search);
    }

    /**
     * Starts playback at the clicked position, with no group_position extra, unlike the guide. It
     * then finishes the search screen, using the exit transition from API 21 on.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, PlaybackActivity.class);
        intent.putExtra("playlist_position", position);
        startActivity(intent);
        if (Util.SDK_INT > 20) {
            finishAfterTransition();
        } else {
            finish();
        }
    }
}
