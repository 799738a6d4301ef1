/*
 * Full-screen HUD menu shown as a grid of actions. onCreateView inflates the layout, builds the
 * item list and wires three handlers: an item-click handler, a selection listener that writes the
 * selected item's subtitle into the description text, and a GridKeyListener. It then checks the
 * first item, and onActivityCreated later posts a focus request to the grid. The host context must
 * implement OnHudActionListener; onAttach stores it and onDetach clears it.
 */
package app.playback.state;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.settings.HudAdapter;
import app.settings.HudItem;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HudFragment extends Fragment {
    /**
     * Null whenever the fragment is detached, since onDetach clears it.
     */
    public OnHudActionListener callback;
    public GridView gridView;
    public HudAdapter adapter;
    /**
     * The selection listener looks up grid positions in this list, so it must keep the same order
     * as the items handed to the adapter.
     */
    public List<HudItem> items;
    public TextView descriptionView;

    public HudFragment() { }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // gridView is only assigned in onCreateView, so no focus request is made when no view was
        // created. Posting runs the request on a later turn of the UI thread's message queue.
        if (null != gridView) {
            gridView.post(new RequestFocusRunnable(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnHudActionListener) {
            callback = (OnHudActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hud, container, false);

        gridView = (GridView) view.findViewById(R.id.full_screen_menu_grid_view);
        descriptionView = (TextView) view.findViewById(R.id.selected_item_description);
        gridView.setOnItemClickListener(new ItemClickHandler(this));
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // items.get throws for a position out of range rather than returning null, so this
                // check only covers null entries. A null subtitle shows as empty text.
                HudItem item = items.get(position);
                if (item == null)
                    return;
                descriptionView.setText(item.subtitle == null ? "" : item.subtitle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The list is rebuilt on each view creation, so a recreated view never keeps items from an
        // earlier one.
        items = new ArrayList<HudItem>();
        // The profile filter entries are added only when an activation response exists, reports
        // profiles and returns a Profiles object. Their titles come from the names map under
        // "all", "live", "movies" and "series"; a missing key gives a null title. Their ids, -1 to
        // 2, stay apart from the fixed entries' 10 to 13.
        if (MainApplication.activateResponse != null) {
            ActivateResponse.Profiles profiles = MainApplication.activateResponse.getProfiles();
            if (profiles != null && MainApplication.activateResponse.hasProfiles()) {
                Map<String, String> names = profiles.getNames();
                items.add(new HudItem(-1,
                        names.get("all"),
                        "Show all channels", R.drawable.ic_baseline_personal_video_24));
                items.add(new HudItem(0,
                        names.get("live"),
                        "Show live channels", R.drawable.ic_baseline_live_tv_24));
                items.add(new HudItem(1,
                        names.get("movies"),
                        "Show video on demand", R.drawable.ic_baseline_videocam_24));
                items.add(new HudItem(2,
                        names.get("series"),
                        "Show series", R.drawable.ic_baseline_video_library_24));
            }
        }

        // The four fixed entries are always added, so the grid holds four items without profiles
        // and eight with them.
        items.add(new HudItem(10,
                "TV Guide",
                "Show the Electronic Program Guide", R.drawable.ic_outline_dvr_24));
        items.add(new HudItem(11, "Search",
                "Search through available channels", R.drawable.ic_search));
        items.add(new HudItem(12, "Settings",
                "Customize the main app settings", R.drawable.ic_settings_e));
        items.add(new HudItem(13, "Exit",
                "Exit Application", R.drawable.ic_exit_app));
        adapter = new HudAdapter(items, getActivity());
        gridView.setAdapter(adapter);
        // The key listener is installed after adapter has been assigned, so its null checks pass
        // once this view exists.
        gridView.setOnKeyListener(new GridKeyListener(this));
        // Position 0 starts in the checked state.
        gridView.setItemChecked(0, true);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }
    /**
     * The host context must implement this; otherwise onAttach throws and the fragment cannot
     * attach.
     */
    public interface OnHudActionListener {
        void onHudAction(int id, String title);
    }
}
