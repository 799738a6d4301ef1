package app.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.view.leanback.selection.SelectableAdapter;
import app.view.leanback.selection.SelectionHelper;

import b.v.b.n;

import com.lordatro.jossstreamtv.R;

import java.util.Objects;

public class StringRadioAdapter extends SelectableAdapter {

    public static final n.d_2<String> DIFF_CALLBACK = new n.d_2<String>() {

        @Override
        public boolean a(String oldItem, String newItem) {
            // Every pair counts as a match, so only b decides whether a row is redrawn.
            return true;
        }

        @Override
        public boolean b(String oldItem, String newItem) {
            // Null-safe, so two null entries compare equal.
            return Objects.equals(oldItem, newItem);
        }

    };

    public String selectedValue = "";
    public final b.v.b.e_2<String> differ = new b.v.b.e_2<>(this, DIFF_CALLBACK);

    public class RadioViewHolder extends RecyclerView.ViewHolder {
        public RadioViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return differ.f.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RadioButton view = (RadioButton) inflater.inflate(R.layout.radio_item, parent, false);
        return new RadioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RadioViewHolder stringHolder = (RadioViewHolder) holder;
        ((SelectionHelper) selector).bindSelection(stringHolder, position);
        String item = differ.f.get(position);
        // Null entries are left with whatever tag, check state and text the recycled view had.
        if (item != null) {
            holder.itemView.setTag(item);
            // TextUtils.equals is null-safe. The checked state is set both ways because recycled
            // radio buttons keep their previous state.
            if (TextUtils.equals(item, selectedValue)) {
                ((Checkable) holder.itemView).setChecked(true);
            } else {
                ((Checkable) holder.itemView).setChecked(false);
            }
            ((RadioButton) stringHolder.itemView).setText(item);
        }
    }

}
