/*
 * Offers six dates as radio buttons: the given remote reference date first, then each of the next
 * five local days starting at tomorrow's midnight. The row whose label equals checkedLabel is
 * shown checked, and each row's tag holds its DateItem so the date's timestamp travels with the
 * view.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.startup.EpgConfig;
import app.view.leanback.selection.SelectableAdapter;

import com.lordatro.jossstreamtv.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class DateRadioAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    public static class DateItem {
        public String label;
        public long timestamp;
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        public DateViewHolder(View itemView) {
            super(itemView);

        }
    }

    public String checkedLabel = "";
    public final ArrayList<DateItem> dateItems;

    public DateRadioAdapter(long referenceRemoteDate, String checkedLabel) {
        Calendar calendar = Calendar.getInstance();
        // Keeps today's date but sets hour, minute and second to zero, giving the base from which
        // the following days are counted.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long firstMillis = calendar.getTime().getTime();
        DateItem item = new DateItem();
        item.label = EpgConfig.formatDate(new Date(referenceRemoteDate));
        item.timestamp = referenceRemoteDate;
        this.checkedLabel = checkedLabel;
        dateItems = new ArrayList<>();
        dateItems.add(item);
        // Each step adds one day to the previous value: with today's midnight at M, the items are
        // M+1d through M+5d, each labelled by EpgConfig.formatDate.
        for (int i = 0; i < 5; i++) {
            long nextMillis = firstMillis + TimeUnit.DAYS.toMillis(1L);
            item = new DateItem();
            item.label = EpgConfig.formatDate(new Date(nextMillis));
            item.timestamp = nextMillis;
            firstMillis = nextMillis;
            dateItems.add(item);
        }
    }

    @Override
    public int getItemCount() {
        return dateItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RadioButton view = (RadioButton) inflater.inflate(R.layout.radio_item, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateViewHolder dateHolder = (DateViewHolder) holder;
        selector.bindSelection(dateHolder, position);
        DateItem item = dateItems.get(position);
        if (item != null) {
            holder.itemView.setTag(item);
            // Matching compares formatted labels, not timestamps. The checked state is set both
            // ways because rows are reused and may still be checked from an earlier bind.
            if (Objects.equals(item.label, checkedLabel)) {
                ((Checkable) holder.itemView).setChecked(true);
            } else {
                ((Checkable) holder.itemView).setChecked(false);
            }
            ((RadioButton) dateHolder.itemView).setText(item.label);
        }
    }

}
