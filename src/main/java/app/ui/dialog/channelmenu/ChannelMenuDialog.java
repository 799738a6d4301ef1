/*
 * Dialog fragment showing a channel's options menu: its display name as a title and the
 * ChannelMenuItems as a list. Clicks go to a ChannelMenuItemClickListener. The caller fills the
 * public fields channelInfo, items and listener before the view is created, because onCreateView
 * reads them only once. The window is transparent and anchored near the top of the screen, and
 * onResume fixes its width.
 */
package app.ui.dialog.channelmenu;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.ui.components.GenericListView;

import app.db.model.Channel;

import java.util.List;

public class ChannelMenuDialog extends DialogFragment {
    /**
     * Has no methods. The click listener casts it to PlaylistItemRefresher to reach the playlist
     * fragment.
     */
    public interface ChannelMenuListener { }

    public List<ChannelMenuItem> items;
    public ChannelMenuListener listener;
    public int position;
    public Channel channelInfo;
    public TextView titleView;
    public GenericListView listView;
    public ChannelMenuAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_menu, container, false);
        Window window = getDialog().getWindow();

        if (window != null) {
            // This is to avoid having the system dialog rectangle background.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // We place the menu near the top of the screen
            window.setGravity(Gravity.TOP | Gravity.CENTER);

            WindowManager.LayoutParams windowParams = window.getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Offset from the top is 10% of screen height, for example 108 px on a 1080 px tall
            // display.
            windowParams.y = (int) (metrics.heightPixels * 0.1f);
            window.setAttributes(windowParams);
        }

        // Without a channel the layout is shown unfilled and no click handler is set.
        if (channelInfo == null) {
            return view;
        }

        titleView = view.findViewById(R.id.channel_menu_title);
        listView = view.findViewById(R.id.channel_menu_list);

        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);

        titleView.setText(channelInfo.displayName);

        // Without items there is no adapter, so the list stays empty and clicks are not handled.
        if (items == null) {
            return view;
        }

        adapter = new ChannelMenuAdapter(items, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChannelMenuItemClickListener(this));

        return view;
    }

    @Override
    public void onResume() {
        // 320 dp converted to pixels, for example 640 px at density 2. The current height is kept.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getActivity().getResources().getDisplayMetrics());
        // Any failure, such as a missing dialog or window, leaves the default size.
        try {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            getDialog().getWindow().setLayout(width, params.height);
        } catch (Exception ignored) {}
        super.onResume();
    }
}
