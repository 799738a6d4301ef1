/*
 * Does the one-time setup of the guide screen just before the times header is first drawn, when
 * its measured width is known. It computes the timeline width and offset, and builds the
 * ChannelNavigator adapter over the guide data's window bounds. It wires key, selection, click and
 * over-scroll listeners onto the list, the header buttons and the adapter hooks, then attaches the
 * adapter. Finally it starts observing channels, resets the current-program panel and group
 * filter, and starts time-indicator updates. All results are stored in fields of the activity.
 */
package app.presentation.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;

import app.ui.adapters.ChannelNavigator;
import app.tv.ui.TvUtils;

public class EpgPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final EpgActivity activity;

    public EpgPreDrawListener(EpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first so this setup is not repeated on later draws; a
        // ViewTreeObserver that is no longer alive throws when used, so removal is skipped then.
        if (activity.timesHeader.getViewTreeObserver().isAlive()) {
            activity.timesHeader.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // The timeline gets the header width right of the offset: minus the date label and the
        // spacing. For example, 1000 - 200 - 10 = 790.
        int timelineWidth = activity.timesHeader.getWidth() - activity.headerCurrentDate.getWidth() - activity.headerSpacing;
        // The offset is where the timeline begins: date label width plus spacing, 200 + 10 = 210
        // in the same example.
        int timelineOffset = activity.headerCurrentDate.getWidth() + activity.headerSpacing;

        // The adapter receives the timeline width in pixels together with the guide data's window
        // start and end.
        activity.guideScroller =
                new ChannelNavigator(timelineWidth,
                        activity.guideData.windowStart, activity.guideData.windowEnd, activity);
        activity.timelineWidth = timelineWidth;
        activity.timelineOffset = timelineOffset;
        // Both the window start and the earliest start begin at the guide data's start time.
        activity.windowStartMillis = activity.guideData.startTime;
        activity.earliestStartMillis=activity.windowStartMillis;
        activity.tvWhiteColor = activity.getResources()
                .getColor(R.color.lb_tv_white);

        activity.epgRecyclerView.setOnKeyListener(new EpgKeyListener(activity));
        // Keeps the selected row aligned at 52.2 percent of the list's height, a little below the
        // middle.
        activity.epgRecyclerView.setWindowAlignmentOffsetPercent(52.2f);
        activity.epgRecyclerView.setVerticalSpacing(activity.epgSpacing);
        // Without D-pad navigation the adapter is asked to refresh here; with it, no refresh is
        // requested at this point.
        if (!activity.isDpadNavigation() && activity.guideScroller != null) {
            activity.guideScroller.notifyDataSetChanged();
        }
        activity.epgRecyclerView
                .setOnItemSelectedListener(new EpgChannelFocusListener(activity));

        activity.epgRecyclerView.setOnItemClickListener(new EpgItemClickListener(activity));
        activity.epgRecyclerView.setOnItemOverScrollListener(new EpgOverScrollListener(activity));
        activity.datePicker.setOnClickListener(new EpgDayClickListener(activity));
        activity.channelFilter.setOnClickListener(new EpgGroupClickListener(activity));
        // The adapter's hooks are all set before it is attached to the list further down.
        activity.guideScroller.incrementListener = new EpgGuideListener(activity);
        activity.guideScroller.decrementListener = new EpgGuideActionListener(activity);
        activity.prevIntervalButton.setOnClickListener(new EpgButtonClickListener(activity));
        activity.nextIntervalButton.setOnClickListener(new EpgClickListener(activity));
        // The previous and next interval buttons are made visible only without D-pad navigation;
        // otherwise their visibility stays as the layout set it.
        if (!activity.isDpadNavigation()) {
            activity.prevIntervalButton.setVisibility(View.VISIBLE);
            activity.nextIntervalButton.setVisibility(View.VISIBLE);
        }
        activity.guideScroller.programClickListener = new EpgGuideTimeListener(activity);
        activity.guideScroller.programSelectedListener = new EpgGuideSelectionListener(activity);
        // Attaching happens only after every hook on the adapter and listener on the list is in
        // place.
        activity.epgRecyclerView.setAdapter(activity.guideScroller);
        // display epg data
        activity.viewModel.channels.observe(activity, new EpgChannelsObserver(activity));
        // The panel gets placeholder text and a loadLogo call with no source only when all three
        // text views exist.
        if(activity.currentProgramTitle != null && activity.currentProgramDesc != null && activity.programDuration != null)
        {
            activity.currentProgramTitle.setText("No information available");
            activity.currentProgramTitle.setTextColor(activity.tvWhiteColor);
            activity.currentProgramDesc.setText("");
            activity.programDuration.setText("-- - --");
            TvUtils.loadLogo(activity.currentProgramLogo.getContext(), activity.currentProgramLogo, null, "?");
        }
        // The view model's group filter and the activity's selected filter are set to the same
        // label, so the two start in step.
        activity.viewModel.groupFilter.setValue("All Channels");
        // select filter
        activity.selectedChannelFilter = "All Channels";
        // Time-indicator updates start last, after all the timeline fields above are set.
        activity.startTimeIndicatorUpdates();

        // need to return false for the current draw pass to cancel
        return false;
    }
}
