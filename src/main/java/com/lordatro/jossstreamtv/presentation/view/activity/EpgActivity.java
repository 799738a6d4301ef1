/*
 * Hosts the program guide, a full-screen list of channel rows over a time window, with a header
 * for the focused program and a line that marks the current time. Its state sits in public fields,
 * and the activity passes itself to EpgConfig, EpgPreDrawListener and EpgRefreshRunnable. Picking
 * a day or stepping 30 minutes does the same steps each time: it updates windowStartMillis,
 * reloads guideData for that start, copies the new bounds into guideScroller, rebinds the rows and
 * restarts the time indicator. Clicking a program starts playback of that row's channel and closes
 * the guide.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.util.Util;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.VerticalLeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.fragments.SelectDayFragment;
import com.lordatro.jossstreamtv.presentation.view.fragments.SelectGroupFragment;

import common.imaging.loading.ImageRequests;
import app.db.model.ProgramView;
import app.startup.EpgConfig;
import common.tv.app.ui.listeners.GuideListener;
import app.channels.ChannelListViewModel;
import app.presentation.listeners.EpgPreDrawListener;
import app.presentation.listeners.EpgRefreshRunnable;
import app.ui.adapters.ChannelNavigator;
import app.ui.adapters.DateRadioAdapter;
import app.db.model.ChannelWithPrograms;
import app.tv.ui.TvUtils;

public class EpgActivity extends AppCompatActivity
        implements GuideListener, SelectGroupFragment.OnGroupSelectedListener,
        SelectDayFragment.OnDaySelectedListener {
    /**
     * Default for selectedDayIndex; filterGroupIndex starts one past it, at 1.
     */
    public static final int DEFAULT_INDEX = 0;

    @BindView(R.id.epg_current_date)
    public TextView headerCurrentDate;

    @BindView(R.id.epg_recycler_view)
    public VerticalLeanbackRecyclerView epgRecyclerView;

    @BindView(R.id.epg_time_indicator)
    public View timeIndicator;

    @BindView(R.id.epg_time_segment_1)
    public TextView firstTimeSegment;

    @BindView(R.id.epg_time_segment_2)
    public TextView secondTimeSegment;

    @BindView(R.id.epg_time_segment_3)
    public TextView thirdTimeSegment;

    @BindView(R.id.epg_time_segment_4)
    public TextView fourthTimeSegment;

    @BindView(R.id.epg_header_program_logo)
    public ImageView currentProgramLogo;

    @BindView(R.id.epg_header_program_title)
    public TextView currentProgramTitle;

    @BindView(R.id.epg_header_program_description)
    public TextView currentProgramDesc;

    @BindView(R.id.channel_filter)
    public View channelFilter;

    @BindView(R.id.date_picker)
    public TextView datePicker;

    @BindView(R.id.channel_filter_text)
    public TextView channelFilterText;

    @BindView(R.id.featured_image)
    public ImageView featuredImage;

    @BindView(R.id.epg_header_program_duration)
    public TextView programDuration;

    @BindView(R.id.epg_header_program_channel_name)
    public TextView currentChannelName;

    @BindView(R.id.times_header)
    public View timesHeader;

    @BindView(R.id.interval_prev)
    public View prevIntervalButton;

    @BindView(R.id.interval_next)
    public View nextIntervalButton;

    @BindColor(R.color.lb_tv_white)
    public int tvWhiteColor;

    @BindColor(R.color.primary)
    public int primaryColor;

    @BindDimen(R.dimen.guide_spacing)
    public int epgSpacing;

    @BindDimen(R.dimen.guide_header_spacing)
    public int headerSpacing;

    /**
     * It is not assigned in this class. scrollForward, scrollBackward and onDaySelected
     * dereference it directly, so it must be set before they run, while onProgramClicked checks it
     * for null.
     */
    public ChannelNavigator guideScroller;
    /**
     * Its windowStart and windowEnd are compared with the current time in seconds in
     * updateTimeIndicator.
     */
    public EpgConfig guideData;
    /**
     * Pixel offset of the timeline's left edge, added to every indicator position.
     */
    public int timelineOffset = 0;
    public String selectedChannelFilter = "";
    public String pendingFilter = "";
    /**
     * Sent to playback as the group_position extra; onGroupSelected overwrites it.
     */
    public int filterGroupIndex = DEFAULT_INDEX + 1;
    /**
     * Window start in epoch milliseconds; -1 means no window has been chosen yet, and
     * startTimeIndicatorUpdates does nothing until it changes.
     */
    public long windowStartMillis = -1;
    /**
     * Pixel width that spans the whole window; while it is 0, every visible indicator lands
     * exactly at timelineOffset.
     */
    public int timelineWidth = 0;
    public int selectedDayIndex = DEFAULT_INDEX;
    /**
     * Lower bound for scrollBackward; while it is still -1, a step back is refused only when it
     * would drop below -1.
     */
    public long earliestStartMillis = -1;
    /**
     * The no-argument constructor binds to the looper of the thread that constructs the activity,
     * the main thread, so posted updates run there.
     */
    public Handler handler = new Handler();

    public ChannelListViewModel viewModel;

    /**
     * Posted 300 ms after each startTimeIndicatorUpdates call and removed in onPause.
     */
    public Runnable timeIndicatorUpdater = new EpgRefreshRunnable(this);
    public String selectedDateLabel = "";

    /**
     * The window feature and fullscreen flags must come before setContentView, because
     * requestWindowFeature fails once content is set. ButterKnife.bind must follow setContentView
     * so the annotated fields are filled before epgRecyclerView is touched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epg);
        ButterKnife.bind(this);
        epgRecyclerView.setHideSelectionOnFocusLoss(true);
        epgRecyclerView.requestFocus();
        guideData = new EpgConfig(this, this);
        viewModel = new ViewModelProvider(this).get(ChannelListViewModel.class);
        timesHeader.getViewTreeObserver().addOnPreDrawListener(new EpgPreDrawListener(this));
    }

    @Override
    public void onResume() {
        // Reapplies the immersive flags each time the activity returns to the foreground.
        applySystemUiVisibility();
        super.onResume();
        // Restarts the indicator refresh that onPause stopped; before the first layout the window
        // start is still -1 and this does nothing.
        startTimeIndicatorUpdates();
    }

    @Override
    public void onPause() {
        // Stops the repeating indicator refresh so it cannot run against a paused activity;
        // onResume starts it again.
        if (handler != null) {
            handler.removeCallbacks(timeIndicatorUpdater);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Jumps the window to the chosen day's timestamp and reloads. Rows rebind with no direction,
     * so they refresh in place, and the indicator is recomputed for the new bounds.
     */
    @Override
    public void onDaySelected(DateRadioAdapter.DateItem day, int index) {
        selectedDayIndex = index;
        datePicker.setText(day.label);
        selectedDateLabel = day.label;
        windowStartMillis = day.timestamp;
        guideData.load(windowStartMillis, this);
        guideScroller.setWindowStart(guideData.windowStart);
        guideScroller.setWindowEnd(guideData.windowEnd);
        guideScroller.rebindRows(ChannelNavigator.NavigationDirection.NONE);
        startTimeIndicatorUpdates();
        applySystemUiVisibility();
    }

    /**
     * Does nothing while any needed field is null or no group is given. Otherwise it records the
     * name and index and pushes the name into the view model's group filter; LiveData.setValue
     * requires the main thread.
     */
    @Override
    public void onGroupSelected(String group, int index) {
        if (viewModel != null && channelFilterText != null && group != null && epgRecyclerView != null) {
            channelFilterText.setText(group);
            selectedChannelFilter = group;
            filterGroupIndex = index;
            viewModel.groupFilter.setValue(group);
            applySystemUiVisibility();
        }
    }

    /**
     * True only when the device reports a D-pad as its navigation method; a null configuration
     * counts as false.
     */
    public final boolean isDpadNavigation() {
        Configuration configuration = getResources().getConfiguration();
        return configuration != null && configuration.navigation == Configuration.NAVIGATION_DPAD;
    }

    /**
     * D-pad devices get plain immersive mode, other devices sticky immersive, where bars shown by
     * a swipe hide again on their own. Both variants hide the status and navigation bars and lay
     * content out behind them.
     */
    public final void applySystemUiVisibility() {
        int mask = (isDpadNavigation()
                ? View.SYSTEM_UI_FLAG_IMMERSIVE
                : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(mask);
    }

    // Moves the guide window 30 minutes ahead.
    public final void scrollForward() {
        // For example, a window starting at 20:00 moves to 20:30; there is no upper bound.
        windowStartMillis += 1800000L;
        guideData.load(windowStartMillis, this);
        guideScroller.setWindowStart(guideData.windowStart);
        guideScroller.setWindowEnd(guideData.windowEnd);
        guideScroller.rebindRows(ChannelNavigator.NavigationDirection.FORWARD);
        startTimeIndicatorUpdates();
    }

    // Moves the guide window 30 minutes back, but not before the earliest start.
    public final void scrollBackward() {
        // The step is all or nothing. With earliestStartMillis at T and the window at T +
        // 1,000,000 ms, the check sees T − 800,000 < T, and the window stays where it is rather
        // than moving part way.
        if (windowStartMillis - 1800000L < earliestStartMillis) {
            return;
        }
        windowStartMillis -= 1800000L;
        guideData.load(windowStartMillis, this);
        guideScroller.setWindowStart(guideData.windowStart);
        guideScroller.setWindowEnd(guideData.windowEnd);
        guideScroller.rebindRows(ChannelNavigator.NavigationDirection.BACKWARD);
        startTimeIndicatorUpdates();
    }

    public final void startTimeIndicatorUpdates() {
        // Both guards matter: guideData is null until onCreate builds it, and windowStartMillis is
        // -1 until a window is chosen.
        if (guideData == null || windowStartMillis == -1) {
            return;
        }
        // The bounds come from guideData in seconds, not from windowStartMillis.
        int windowStart = guideData.windowStart;
        int windowEnd = guideData.windowEnd;
        updateTimeIndicator(windowStart, windowEnd);
        // Each call posts one more delayed run; onPause removes every pending run of this
        // runnable.
        handler.postDelayed(timeIndicatorUpdater, 300L);
    }

    public void updateTimeIndicator(int windowStart, int windowEnd) {
        // Current time in whole seconds, to match the units of the window bounds.
        int now = (int) Math.floor(System.currentTimeMillis() / 1000);
        // Both ends of the window count as inside; the line hides only when now is strictly before
        // windowStart or after windowEnd.
        if (windowStart > now || now > windowEnd) {
            timeIndicator.setVisibility(View.GONE);
            return;
        }

        // Example: a 2-hour window of 7,200 s drawn across 1,440 px gives 0.2 px/s. Thirty minutes
        // in (1,800 s), the line sits 360 px right of timelineOffset.
        double pixelsPerSecond = timelineWidth / (double) (windowEnd - windowStart);
        int timeIndicatorOffset = timelineOffset + (int) Math.floor(pixelsPerSecond * (now - windowStart));
        timeIndicator.setVisibility(View.VISIBLE);
        timeIndicator.setTranslationX(timeIndicatorOffset);
    }

    public final void showProgramInfo(View selectedView) {
        // Clears image work on both header images before the new selection is shown; featuredImage
        // is not reloaded afterwards.
        ImageRequests.clear(currentProgramLogo);
        ImageRequests.clear(featuredImage);
        Object programData = selectedView.getTag(R.id.epg_channel_selected_program);
        // A missing tag, null or any other type shows the placeholder header.
        if (!(programData instanceof ProgramView)) {
            currentProgramTitle.setText("No information available");
            currentProgramTitle.setTextColor(tvWhiteColor);
            currentProgramDesc.setText("");
            programDuration.setText("-- - --");
            TvUtils.loadLogo(currentProgramLogo.getContext(), currentProgramLogo, null, "?");
            return;
        }
        ProgramView program = (ProgramView) programData;
        currentProgramTitle.setTextColor(primaryColor);
        currentProgramTitle.setText(program.title);
        currentProgramDesc.setText(program.description);
        // Duration is rounded to whole minutes from millisecond bounds: start 0 and end 2,670,000
        // ms gives 44.5, which rounds to 45.
        programDuration.setText(String.format("%s - %s\t%s min", program.formatStart(), program.formatEnd(), Math.round((program.end - program.start) / 60000.0f)));
        TvUtils.loadLogo(currentProgramLogo.getContext(), currentProgramLogo, program.icon, program.title);
    }

    @Override
    public void onGuideWindowLoaded(String currentDate, String[] segmentTimes) {
        headerCurrentDate.setText(currentDate);
        firstTimeSegment.setText(segmentTimes[0]);
        secondTimeSegment.setText(segmentTimes[1]);
        thirdTimeSegment.setText(segmentTimes[2]);
        fourthTimeSegment.setText(segmentTimes[3]);
    }

    // A touched program starts its row's channel, as the D-pad click on the row does.
    public void onProgramClicked(View programView) {
        // Maps the clicked view to its row's adapter position; a view outside any row yields
        // NO_POSITION.
        View row = epgRecyclerView.findContainingItemView(programView);
        int position = row == null ? RecyclerView.NO_POSITION : epgRecyclerView.getChildAdapterPosition(row);
        ChannelWithPrograms channelWithPrograms = guideScroller == null ? null : guideScroller.getItem(position);
        // If there is no channel for that position, or no guideScroller yet, the click ends
        // without side effects.
        if (channelWithPrograms == null) {
            return;
        }
        showProgramInfo(programView);
        // The channel itself travels through the static PlaybackActivity.pendingChannel field,
        // while the intent carries only the row position and the filter group index.
        Intent intent = new Intent(this, PlaybackActivity.class);
        intent.putExtra("playlist_position", position);
        intent.putExtra("group_position", filterGroupIndex);
        PlaybackActivity.pendingChannel = channelWithPrograms.channel;
        startActivity(intent);
        // finishAfterTransition exists from API 21, so older devices finish directly.
        if (Util.SDK_INT > 20) {
            finishAfterTransition();
        } else {
            finish();
        }
    }
}
