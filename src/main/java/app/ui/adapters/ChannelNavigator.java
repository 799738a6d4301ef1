/*
 * Turns a list of channels, each with its program slots, into rows of a program guide. Each row
 * shows a logo or name and a strip of program views sized by duration against a time window. The
 * window is kept in milliseconds in windowStart and windowEnd, and timeToPixels turns times into
 * widths from pixelsPerHour. onBindViewHolder saves each row's programs and calls bindPrograms.
 * moveFocusAcrossRows moves the selection inside the selected row or asks the activity to scroll,
 * and rebindRows rebuilds every attached row from its saved programs; both do nothing until a
 * RecyclerView with children is attached.
 */
package app.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.GuideRow;
import com.lordatro.jossstreamtv.presentation.view.custom.GuideView;
import com.lordatro.jossstreamtv.presentation.view.custom.ProgramView;

import app.db.model.ChannelWithPrograms;
import app.db.model.ProgramSlot;
import app.view.leanback.selection.SelectableListAdapter;
import app.presentation.listeners.EpgGuideActionListener;
import app.presentation.listeners.EpgGuideListener;
import app.tv.ui.TextImageHolder;
import app.tv.ui.TvUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A {@link SelectableListAdapter} that binds each channel and its programs to a guide row.
 */
public class ChannelNavigator extends SelectableListAdapter<ChannelWithPrograms, RecyclerView.ViewHolder> {

    /**
     * areContentsTheSame compares whole items with equals; areItemsTheSame matches items by channel
     * id only.
     */
    public static final DiffUtil.ItemCallback<ChannelWithPrograms> diffCallback = new DiffUtil.ItemCallback<ChannelWithPrograms>() {
        @Override
        public boolean areContentsTheSame(@NonNull ChannelWithPrograms oldItem, @NonNull ChannelWithPrograms newItem) {
            return Objects.equals(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(@NonNull ChannelWithPrograms oldItem, @NonNull ChannelWithPrograms newItem) {
            return oldItem.channel.channelId == newItem.channel.channelId;
        }
    };

    /**
     * Width in pixels of the whole visible window; pixelsPerHour is half of it, so totalWidth
     * pixels stand for two hours.
     */
    public final int totalWidth;
    public final int pixelsPerHour;
    public final int rowHeight;
    public final int textSize;
    public final int textColor;
    public final int programSpacing;
    public final int paddingHorizontal;
    public final Drawable background;
    public int progressColor = 0;
    public int durationWidthOffset = 0;
    public int selectorBorder = 0;
    /**
     * Window bounds in milliseconds; the constructor and the two setters take seconds and multiply
     * by 1000.
     */
    public long windowEnd = 0;
    public long windowStart = 0;
    /**
     * Set in onAttachedToRecyclerView and null until then; moveFocusAcrossRows and rebindRows
     * return early while it is null or has no children.
     */
    public RecyclerView recyclerView;

    // Listeners handed to each row's GuideView
    public GuideView.DecrementListener decrementListener;
    public GuideView.IncrementListener incrementListener;
    public GuideView.ProgramClickListener programClickListener;
    public GuideView.ProgramSelectedListener programSelectedListener;

    public ChannelNavigator(int totalWidth, long windowStart, long windowEnd, Context context) {
        super(diffCallback);
        this.totalWidth = totalWidth;
        this.windowStart = windowStart * 1000L;
        this.windowEnd = windowEnd * 1000L;
        // Two hours per totalWidth: with totalWidth 1920, pixelsPerHour is 960, and integer
        // division drops an odd pixel.
        this.pixelsPerHour = totalWidth / 2;
        this.rowHeight = context.getResources().getDimensionPixelSize(R.dimen.guide_channel_row_height);
        this.textColor = context.getResources().getColor(R.color.active);
        this.progressColor = context.getResources().getColor(R.color.program_progress_color);
        this.background = context.getResources().getDrawable(R.drawable.epg_guide_item);
        this.selectorBorder = context.getResources().getDimensionPixelOffset(R.dimen.program_selector_border);
        this.durationWidthOffset = context.getResources().getDimensionPixelOffset(R.dimen.program_duration_width_offset);
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.guide_row_text_size);
        this.programSpacing = context.getResources().getDimensionPixelSize(R.dimen.guide_spacing);
        this.paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.guide_row_padding_horizontal);
    }

    /**
     * Returns the width of a given time period in pixels.
     */
    public static int timeToPixels(ChannelNavigator channelNavigator, long ms) {
        // Multiplies before dividing so short spans keep precision, then truncates the long result
        // to int. With pixelsPerHour 960, 30 minutes (1,800,000 ms) gives 1,800,000 × 960 /
        // 3,600,000 = 480 pixels.
        return (int) (ms * channelNavigator.pixelsPerHour / TimeUnit.HOURS.toMillis(1));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_row, parent, false);
        return new ProgramRowHolder(view);
    }

    public ChannelWithPrograms getItem(int position) {
        // Returns null for an out-of-range position, so -1 or getItemCount() yield null instead of
        // reaching the base lookup.
        return position < 0 || position >= getItemCount() ? null : super.getItem(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateItemViewHolder, so the cast to ProgramRowHolder holds.
        ProgramRowHolder rowHolder = (ProgramRowHolder) holder;
        selectionHelper.bindSelection(rowHolder, position);

        final ChannelWithPrograms item = super.getItem(position);
        // On a null item nothing below runs, so a recycled row keeps the name, logo and programs
        // of its previous item.
        if (item != null) {
            // keep the program slots for later rebinding
            rowHolder.programs = item.programs;

            rowHolder.channelName.setText(item.channel.displayName);
            // Cancels any logo load still pending for this recycled ImageView, so an older
            // channel's image cannot land on this row.
            Glide.clear(rowHolder.logo);

            Context context = rowHolder.programsView.getContext();

            ImageView logoView = rowHolder.logo;
            String logoUrl = item.channel.logo;
            TextView channelName = rowHolder.channelName;
            // A null or empty URL takes the text-only branch; otherwise Glide loads the logo and
            // TextImageHolder receives both the name and logo views.
            if (logoUrl != null && !logoUrl.equals("")) {
                try {
                    DrawableTypeRequest<String> request = Glide.with(context).load(logoUrl);
                    // disk cache strategy ALL
                    request.diskCacheStrategy(DiskCacheStrategy.ALL);
                    request.dontAnimate();
                    // No placeholder, so the logo view shows nothing until the image arrives.
                    request.placeholder((Drawable) null);
                    // listener that receives the name and logo views
                    request.listener(new TextImageHolder(channelName, logoView));
                    // target to
                    request.into(logoView);
                } catch (Exception e) {
                }
            } else {
                // no image given, so display only text and hide imageview
                if (channelName != null && logoView != null) {
                    channelName.setVisibility(View.VISIBLE);
                    logoView.setVisibility(View.GONE);
                }
            }

            // build the program views of this row
            rowHolder.bindPrograms(item.programs, NavigationDirection.NONE);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    }

    /**
     * Acts only on rows whose GuideView reports parentSelected. BACKWARD selects the previous
     * program view; when the selection is the first child, or there is no previous view, it asks
     * the activity behind decrementListener to scroll backward instead. FORWARD mirrors this with
     * the last child and incrementListener. The listeners are cast to EpgGuideActionListener and
     * EpgGuideListener, so they must be of those types. NONE changes nothing.
     */
    public void moveFocusAcrossRows(NavigationDirection direction) {
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }
        Set<RecyclerView.ViewHolder> boundHolders = selectionHelper.attachedHolders;
        if (boundHolders == null) return;
        for (RecyclerView.ViewHolder holder : boundHolders) {
            ProgramRowHolder rowHolder = (ProgramRowHolder) holder;
            GuideView guideView = rowHolder.programsView;
            if (!guideView.parentSelected) continue;

            if (direction == NavigationDirection.BACKWARD) {
                // With no decrement listener the first-child test fails and getPreviousView
                // decides; if that also returns null, nothing happens.
                if (guideView.selectedView != null && guideView.decrementListener != null && guideView.indexOfChild(guideView.selectedView) == 0) {
                    ((EpgGuideActionListener) guideView.decrementListener).activity.scrollBackward();
                } else {
                    View previousTo = guideView.getPreviousView(guideView.selectedView);
                    if (previousTo != null) {
                        guideView.setSelectedView(previousTo);
                    } else {
                        if (guideView.decrementListener != null)
                            ((EpgGuideActionListener) guideView.decrementListener).activity.scrollBackward();
                    }
                }

            } else if (direction == NavigationDirection.FORWARD) {
                if (guideView.selectedView != null && guideView.incrementListener != null && guideView.indexOfChild(guideView.selectedView) == guideView.getChildCount() - 1) {
                    ((EpgGuideListener) guideView.incrementListener).activity.scrollForward();
                } else {
                    View nextTo = guideView.getNextView(guideView.selectedView);
                    if (nextTo != null) {
                        guideView.setSelectedView(nextTo);
                    } else {
                        if (guideView.incrementListener != null)
                            ((EpgGuideListener) guideView.incrementListener).activity.scrollForward();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the program strip of each attached row from the programs saved at bind time.
     * bindPrograms reads the current windowStart and windowEnd, so this lays rows out against a
     * window changed through the setters. The direction is passed on so a selected row puts its
     * selection on the last or first program.
     */
    public void rebindRows(NavigationDirection navigationDirection) {
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }
        Set<RecyclerView.ViewHolder> boundHolders = selectionHelper.attachedHolders;
        if (boundHolders == null) return;
        for (RecyclerView.ViewHolder holder : boundHolders) {
            ProgramRowHolder rowHolder = (ProgramRowHolder) holder;
            List<ProgramSlot> programs = rowHolder.programs;
            // Holders never bound with a non-null item have no saved programs and are skipped.
            if (programs == null) continue;
            rowHolder.bindPrograms(programs, navigationDirection);
        }
    }

    /**
     * Like setWindowStart, this only stores seconds as milliseconds; rows keep their layout until
     * rebindRows or the next bind.
     */
    public void setWindowEnd(long windowEnd) {
        this.windowEnd = windowEnd * 1000L;
    }

    public void setWindowStart(long windowStart) {
        this.windowStart = windowStart * 1000L;
    }

    /**
     * NONE binds a row without moving its selection; FORWARD and BACKWARD steer selection in
     * moveFocusAcrossRows and at the end of bindPrograms.
     */
    public enum NavigationDirection {
        FORWARD, BACKWARD, NONE
    }


    // Holds one channel row: logo, name and its programs
    public class ProgramRowHolder extends RecyclerView.ViewHolder {

        public final ImageView logo;
        public final GuideView programsView;
        public final TextView channelName;
        /**
         * Saved by onBindViewHolder for rebindRows; null until the first bind with an item.
         */
        public List<ProgramSlot> programs;
        public int placedCount = 0;

        /**
         * Copies the adapter's four listener fields into the GuideView when the holder is created,
         * so they must be assigned before the first row exists; assigning them later does not
         * reach existing holders. The root view must be a GuideRow, which gets a
         * RowSelectionListener for this holder.
         */
        public ProgramRowHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.epg_channel_logo);
            programsView = view.findViewById(R.id.epg_programs_view);
            channelName = view.findViewById(R.id.epg_channel_name);
            // set listener from outside
            programsView.setProgramSelectedListener(programSelectedListener);
            programsView.setIncrementListener(incrementListener);
            programsView.setDecrementListener(decrementListener);
            programsView.setProgramClickListener(programClickListener);

            GuideRow row = (GuideRow) view;
            row.setOnSelectedChangeListener(new RowSelectionListener(this));
        }

        /**
         * Clears the GuideView and refills it with one ProgramView per program that overlaps the
         * window, clipped to it, with start margins standing for gaps in time, or with a single
         * full-width placeholder when none is placed.
         */
        public final void bindPrograms(List<ProgramSlot> programs, NavigationDirection navigationDirection) {
            // placedCount counts the program views placed in this pass; zero
            // afterwards means the placeholder is shown.
            placedCount = 0;
            programsView.removeAllViews();
            // Clipped start times already placed; a second program clipped to the same start is
            // dropped.
            HashSet<Long> added = new HashSet<>();
            // Holds the end time of the last placed program, 0 before any; it drives the overlap
            // skip and the gap margin.
            long lastStart = 0;
            for (ProgramSlot programSlot : programs) {
                final app.db.model.ProgramView program = programSlot.program;
                // Stops at the first program starting after windowEnd, treating the list as
                // ordered by start, so later entries are not examined.
                if (program.start > windowEnd) {
                    break;
                }
                // Skips a program that starts before the last placed one ends: after 10:00–11:00
                // is placed, one starting at 10:30 is dropped.
                if (program.start < lastStart) {
                    continue;
                }
                // After the break above only the second test can be true here: it drops programs
                // that ended before the window opens.
                if (program.start > windowEnd || windowStart > program.end) {
                    continue;
                }

                // Clips to the window. In a 20:00–22:00 window at 960 px per hour, a 19:30–20:45
                // program becomes 20:00–20:45, 45 minutes, so 720 px minus programSpacing.
                final long modifiedProgramStart = Math.max(program.start, windowStart);
                long modifiedProgramEnd = Math.min(program.end, windowEnd);
                long durationInMs = modifiedProgramEnd - modifiedProgramStart;
                final int width = timeToPixels(ChannelNavigator.this, durationInMs) -
                        programSpacing;
                // Programs shorter than one minute after clipping are dropped, including one
                // ending exactly at windowStart, whose clipped duration is 0.
                if (durationInMs < TimeUnit.MINUTES.toMillis(1) || added.contains(modifiedProgramStart)) {
                    continue;
                }
                added.add(modifiedProgramStart);
                ProgramView programView = new ProgramView(programsView.getContext());
                programView.setDuplicateParentStateEnabled(false);
                programView.setWidth(width);

                programView.setSecondWidth((int) TvUtils.progressOf(modifiedProgramStart,
                        modifiedProgramEnd, width) + 30);
                programView.setHeight(rowHeight);
                programView.setTextColor(textColor);
                programView.setTextSize(textSize);
                // Each view gets its own Drawable built from the shared one's constant state
                // rather than the same object.
                programView.setBackground(background.getConstantState().newDrawable());
                programView.setText(program.title);
                programView.setPaddingLeft(paddingHorizontal);
                programView.setPaddingRight(paddingHorizontal);
                programView.setProgressColor(progressColor);
                programView.setProgressHeightPadding(selectorBorder);

                // attach the program to its view
                programView.setTag(R.id.epg_channel_selected_program, program);
                programsView.addView(programView);

                // Layout params are assigned by addView, so they are read after it; the cast
                // expects the GuideView to give LinearLayout.LayoutParams.
                LinearLayout.LayoutParams marginParams =
                        (LinearLayout.LayoutParams) programView.getLayoutParams();
                marginParams.setMarginEnd(programSpacing);

                // gap since the previous program, or since the window start for the first one
                if (program.start > lastStart && placedCount != 0) {
                    marginParams.setMarginStart(timeToPixels(ChannelNavigator.this,
                            program.start - lastStart));
                }
                // For the first placed program the margin is the gap from windowStart: a 20:15
                // start in a 20:00 window gives 15 minutes, 240 px at 960 px per hour. A first
                // program starting before windowStart gets no margin.
                if (placedCount == 0 && program.start > windowStart) {
                    marginParams.setMarginStart(timeToPixels(ChannelNavigator.this,
                            program.start - windowStart));
                }
                // Stores the unclipped end, which the next program's overlap test and gap margin
                // use.
                lastStart = program.end;
                placedCount++;
            }

            // placeholder when there is no program to show
            if (programs.size() == 0 || placedCount == 0) {
                // The placeholder spans totalWidth with fixed text and carries no program tag.
                ProgramView programView = new ProgramView(programsView.getContext());
                programView.setSecondWidth((int) TvUtils.progressOf(windowStart,
                        windowEnd, totalWidth) + durationWidthOffset);
                programView.setWidth(totalWidth);
                programView.setDuplicateParentStateEnabled(false);
                programView.setProgressColor(progressColor);
                programView.setHeight(rowHeight);
                programView.setProgressHeightPadding(selectorBorder);
                programView.setTextColor(textColor);
                programView.setTextSize(textSize);
                programView.setBackground(background.getConstantState().newDrawable());
                programView.setPaddingLeft(paddingHorizontal);
                programView.setPaddingRight(paddingHorizontal);
                programView.setText("No information available");
                programsView.addView(programView);
            }

            // after finished binding with programs, request focus on condition that
            // the current row is selected.
            if (programsView.parentSelected && navigationDirection != NavigationDirection.NONE) {
                // FORWARD selects the last child and BACKWARD the first; when only the placeholder
                // is shown it is both.
                if (navigationDirection == NavigationDirection.FORWARD) {
                    programsView.setSelectedView(programsView.getChildAt(programsView.getChildCount() - 1));
                } else if (navigationDirection == NavigationDirection.BACKWARD) {
                    programsView.setSelectedView(programsView.getChildAt(0));
                }
            }
        }
    }
}
