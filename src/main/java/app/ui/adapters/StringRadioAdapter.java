/*
 * Shows a list of strings as radio buttons fed by an AsyncListDiffer; the row whose text equals
 * selectedValue is checked, and each row's tag carries its string.
 */
package app.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RadioButton;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.view.leanback.selection.SelectableAdapter;

import com.lordatro.jossstreamtv.R;

import java.util.Objects;

public class StringRadioAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    public static final DiffUtil.ItemCallback<String> DIFF_CALLBACK = new DiffUtil.ItemCallback<String>() {

        @Override
        public boolean areContentsTheSame(String oldItem, String newItem) {
            // Every pair counts as a match, so only areItemsTheSame decides whether a row is redrawn.
            return true;
        }

        @Override
        public boolean areItemsTheSame(String oldItem, String newItem) {
            // Two strings are the same row only when they are equal, with null matching null; a
            // changed string is therefore a removal plus an insert.
            return Objects.equals(oldItem, newItem);
        }

    };

    public String selectedValue = "";
    /**
     * The differ posts updates to this adapter; getItemCount and onBindViewHolder read its current
     * list.
     */
    public final AsyncListDiffer<String> differ = new AsyncListDiffer<>(this, DIFF_CALLBACK);

    public class RadioViewHolder extends RecyclerView.ViewHolder {
        public RadioViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RadioButton view = (RadioButton) inflater.inflate(R.layout.radio_item, parent, false);
        return new RadioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RadioViewHolder radioHolder = (RadioViewHolder) holder;
        // Selection is bound before the item is read, so even a null entry gets selection state
        // while keeping its old text and check.
        selector.bindSelection(radioHolder, position);
        String item = differ.getCurrentList().get(position);
        if (item != null) {
            holder.itemView.setTag(item);
            // Both checked states are set explicitly so a reused button drops the state from its
            // previous row.
            if (TextUtils.equals(item, selectedValue)) {
                ((Checkable) holder.itemView).setChecked(true);
            } else {
                ((Checkable) holder.itemView).setChecked(false);
            }
            ((RadioButton) radioHolder.itemView).setText(item);
        }
    }

}
