/*
 * Click handler that opens SearchActivity using the BrowseFragment's host activity as the context;
 * the clicked view is ignored and no extras are put on the intent.
 */
package app.playback.state;

import android.content.Intent;
import android.view.View;


import com.lordatro.jossstreamtv.presentation.view.activity.SearchActivity;
import com.lordatro.jossstreamtv.presentation.view.fragments.BrowseFragment;

public final class SearchButtonClickListener implements View.OnClickListener {
    public final BrowseFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), SearchActivity.class));
    }

    public SearchButtonClickListener(BrowseFragment fragment) {
        this.fragment = fragment;
    }
}
