/*
 * Presents a row of up to seven controls inside a ControlBar view, taking the controls from an
 * ObjectAdapter and rendering each with a child Presenter. onBindViewHolder attaches the item's
 * adapter and presenter to the view holder and registers a data observer, so later adapter changes
 * rebind the bar without a new bind call. bindControls trims surplus child views and binds each
 * position through bindChildAt, which caches one child view holder per index. Child clicks are
 * forwarded to the row's item click listener, which requires the bound item to be a
 * PlaybackControlsPresenter.BoundData.
 */
package app.presentation.controls;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.ControlBar;

public class ControlBarPresenter extends Presenter {

    /**
     * Static and shared by every instance; zero means not yet read from resources, and
     * bindControls loads it once.
     */
    public static int childMarginPx;

    public static int iconWidthPx;
    public boolean enabled = true;
    public ControlBarSelectionListener selectionListener;


    public ControlBarBindListener bindListener;

    public interface ControlBarBindListener{

    }
    /**
     * Interface for receiving notification after Control is selected.
     */
    public interface ControlBarSelectionListener{

    }
    public static class ControlBarItem {
        public ObjectAdapter adapter;
        public Presenter presenter;


       }

    public class ControlBarViewHolder extends Presenter.ViewHolder {
        public ControlBar controlBar;
        public ControlBarItem item;
        public ObjectAdapter adapter;
        public ObjectAdapter.DataObserver observer;

        public Presenter presenter;

        public SparseArray<Presenter.ViewHolder> viewCache = new SparseArray<>();
        /**
         * Reuses the cached child holder for this index when present, so the click listener is set
         * only when the holder is first created. A cached view removed earlier by bindControls has
         * no parent and is added back to the end of the bar; the item is rebound on every call.
         */
        public final void bindChildAt(int index, ObjectAdapter adapter, Presenter presenter) {
            Presenter.ViewHolder childVh = viewCache.get(index);
            Object item = adapter.get(index);
            if (childVh == null) {
                childVh = presenter.onCreateViewHolder(controlBar);
                viewCache.put(index, childVh);
                final Presenter.ViewHolder holder = childVh;
                presenter.setOnClickListener(childVh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up again at click time, so the click reports the
                        // adapter's current contents at this index.
                        Object item = ControlBarViewHolder.this.adapter.get(index);
                        if (selectionListener != null) {
                            // The clicked control is passed to the row's item click listener.
                            RowPresenter.ViewHolder rowViewHolder = ((PlaybackControlsPresenter.BoundData)
                                    ControlBarViewHolder.this.item).rowViewHolder;
                            BaseOnItemViewClickedListener clickedListener = rowViewHolder.getOnItemViewClickedListener();
                            if (clickedListener != null) {
                                clickedListener.onItemClicked(holder, item, rowViewHolder, rowViewHolder.getRow());
                            }
                        }

                    }
                });

            }
            if (childVh.view.getParent() == null) {
                controlBar.addView(childVh.view);
            }
            presenter.onBindViewHolder(childVh, item);


        }

        /**
         * Example: with five child views, an adapter of size 3 and focus on child 4, focus moves
         * to child 2 before children 4 and 3 are removed, so focus stays inside the bar.
         */
        public void bindControls(final Presenter presenter) {
            ObjectAdapter adapter = this.adapter;
            int n = adapter == null ? 0 : adapter.size();

            View focusedChild = controlBar.getFocusedChild();
            if (focusedChild != null && n > 0) {
                int index = controlBar.indexOfChild(focusedChild);
                if (index >= n) {
                    controlBar.getChildAt(adapter.size() - 1).requestFocus();
                }
            }


            for (int i = controlBar.getChildCount() - 1; i >= n; i--) {
                controlBar.removeViewAt(i);
            }
            // Support up to 7 buttons on control bar.
            for(int i = 0; i < n && i <7; ++i) bindChildAt(i, adapter, presenter);

            Context context = controlBar.getContext();

            // Example: if the margin resolved to 8px and the icon width to 24px, center becomes
            // 32.
            if(childMarginPx == 0){
                childMarginPx = context.getResources()
                        .getDimensionPixelSize(R.dimen.lb_playback_controls_child_margin_default);
            }

            if (iconWidthPx == 0) {
                iconWidthPx = context.getResources().getDimensionPixelSize(R.dimen.lb_control_icon_width);
            }
            controlBar.center = childMarginPx + iconWidthPx;

        }

        /**
         * Throws IllegalStateException when the layout lacks a control_bar view, since every later
         * binding step writes to it.
         */
        public ControlBarViewHolder(View rootView) {
            super(rootView);
            // Control Bar View
            View targetView = rootView.findViewById(R.id.controls_container);
            controlBar = rootView.findViewById(R.id.control_bar);
            if (controlBar == null) {
                throw new IllegalStateException("Couldn't find control_bar");
            }
            // Reads the presenter's enabled flag at construction, so changing it later affects
            // only holders created afterwards.
            controlBar.focusCenter = enabled;
            controlBar.selectionListener = new ControlBar.SelectionListener() {
            };
            observer = new ObjectAdapter.DataObserver() {
                private void bindControlsChanged(){
                    if (adapter != adapter) {
                        return;
                    }
                    // Any full data change rebinds the whole bar with the current presenter.
                    bindControls(presenter);
                }

                @Override
                public void onChanged() {
                    bindControlsChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    if (adapter == adapter) {
                        // Only the changed positions are rebound; for example a start of 2 and a
                        // count of 3 rebinds indexes 2, 3 and 4.
                        for (int i = 0; i < itemCount; i++) {
                            bindChildAt(positionStart + i, adapter, presenter);
                        }
                    }
                }
            };

        }

    }

    public final int layoutResourceId;

    public ControlBarPresenter(int layoutResourceId){
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ControlBarViewHolder controlBarVh =
                new ControlBarViewHolder(inflater.inflate(layoutResourceId, parent,
                        false));
        return controlBarVh;
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        ControlBarViewHolder controlBarVh = (ControlBarViewHolder) holder;
        if (controlBarVh.adapter != null) {
            // Unregistering and clearing the adapter lets the next bind register the observer
            // again on whatever adapter it receives.
            controlBarVh.adapter.unregisterObserver(controlBarVh.observer);
            controlBarVh.adapter = null;
        }
        controlBarVh.item = null;

    }
    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        ControlBarViewHolder controlBarVh = (ControlBarViewHolder) holder;
        ControlBarItem controlBarItem = (ControlBarItem) item;
        ObjectAdapter adapter = controlBarItem.adapter;
        // The observer is registered only when the adapter differs from the one already held, so
        // rebinding the same adapter never registers it twice.
        if (controlBarVh.adapter != adapter) {
            controlBarVh.adapter = adapter;
            if (controlBarVh.adapter != null) {
                controlBarVh.adapter.registerObserver(controlBarVh.observer);
            }
        }
        Presenter presenter = controlBarVh.presenter = controlBarItem.presenter;
        controlBarVh.item = controlBarItem;
        controlBarVh.bindControls(presenter);

    }
}
