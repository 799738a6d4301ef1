package app.presentation.controls;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.n.j.a1;
import b.n.j.g1;
import b.n.j.j0;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.ControlBar;

public class ControlBarPresenter extends a1 {

    /**
     * These sizes are shared by every instance. A value of 0 means not read yet, so each is loaded
     * from resources once.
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
    /**
     * Pairs the adapter of controls with the presenter that renders each one.
     */
    public static class ControlBarItem {
        public j0 adapter;
        public a1 presenter;


       }

    public class ControlBarViewHolder extends a1.a_2 {
        public ControlBar controlBar;
        public ControlBarItem item;
        public j0 adapter;
        public j0.b_2 observer;

        public a1 presenter;

        /**
         * Child holders are cached by position and reused across rebinds, so each position creates
         * its view and click listener only once.
         */
        public SparseArray<a1.a_2> viewCache = new SparseArray<>();
        public final void bindChildAt(int i, j0 adapter, a1 presenter) {
            final int index = i;
            a1.a_2 childVh = viewCache.get(i);
            Object item = adapter.a(i);
            if (childVh == null) {
                childVh = presenter.d(controlBar);
                viewCache.put(i, childVh);
                final a1.a_2 holder = childVh;
                presenter.h(childVh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is read at click time, so the click reflects later adapter
                        // changes at that position.
                        Object item = ControlBarViewHolder.this.adapter.a(index);
                        if (selectionListener != null) {
                            // The clicked control is passed to the row's item click listener.
                            g1.b_2 rowViewHolder = ((PlaybackControlsPresenter.BoundData)
                                    ControlBarViewHolder.this.item).rowViewHolder;
                            b.n.j.f_2 clickedListener = rowViewHolder.n;
                            if (clickedListener != null) {
                                clickedListener.a(holder, item, rowViewHolder, rowViewHolder.d_4);
                            }
                        }

                    }
                });

            }
            // A cached view may have been removed when the count shrank. It is re-added only when
            // it has no parent, because addView throws for a view that already has one.
            if (childVh.a.getParent() == null) {
                controlBar.addView(childVh.a);
            }
            presenter.c(childVh, item);


        }

        public void bindControls(final a1 presenter) {
            j0 adapter = this.adapter;
            // With no adapter n is 0, and every child is removed below.
            int n = adapter == null ? 0 : adapter.c();

            View focusedChild = controlBar.getFocusedChild();
            // Focus on a child about to be removed moves first to the last remaining one. For
            // example, focus at index 5 with n = 3 goes to index 2.
            if (focusedChild != null && n > 0) {
                int index = controlBar.indexOfChild(focusedChild);
                if (index >= n) {
                    j0 adapter1 = adapter;
                    controlBar.getChildAt(adapter1.c() - 1).requestFocus();
                }
            }


            // Removing from the end keeps the lower indexes valid while the loop runs.
            for (int i = controlBar.getChildCount() - 1; i >= n; i--) {
                ControlBar controlBar1 = controlBar;
                controlBar1.removeViewAt(i);
            }
            // Support up to 7 buttons on control bar.
            for(int i = 0; i < n && i <7; ++i) bindChildAt(i, adapter, presenter);

            Context context = controlBar.getContext();

            if(childMarginPx == 0){
                childMarginPx = context.getResources()
                        .getDimensionPixelSize(R.dimen.lb_playback_controls_child_margin_default);
            }
            int index = childMarginPx;

            if (iconWidthPx == 0) {
                iconWidthPx = context.getResources().getDimensionPixelSize(R.dimen.lb_control_icon_width);
            }
            // The center offset is the margin plus the icon width. For example, 8 + 24 gives 32
            // px.
            controlBar.center = index + iconWidthPx;

        }

        public ControlBarViewHolder(View rootView) {
            super(rootView);
            // Control Bar View
            View targetView = rootView.findViewById(R.id.controls_container);
            controlBar = rootView.findViewById(R.id.control_bar);
            // The inflated layout must contain control_bar.
            if (controlBar == null) {
                throw new IllegalStateException("Couldn't find control_bar");
            }
            // This is read from enabled only when the holder is built, so later changes do not
            // reach existing holders.
            controlBar.focusCenter = enabled;
            controlBar.selectionListener = new ControlBar.SelectionListener() {
            };
            // A full change rebinds every control, while a range change rebinds only that range.
            // For example, start 2 with count 3 rebinds positions 2 to 4.
            observer = new j0.b_2() {
                private void bindControlsChanged(){
                    if (adapter != adapter) {
                        return;
                    }
                    bindControls(presenter);
                }

                @Override
                public void a() {
                    bindControlsChanged();
                }

                @Override
                public void b(int positionStart, int itemCount) {
                    if (adapter == adapter) {
                        for (int i = 0; i < itemCount; i++) {
                            bindChildAt(positionStart + i, adapter, presenter);
                        }
                    }
                }
            };

        }

    }

    public ControlBarPresenter(int layoutResourceId){
    }

    @Override
    public a1.a_2 d(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ControlBarViewHolder controlBarVh =
                new ControlBarViewHolder(inflater.inflate(R.layout.lb_control_bar, parent,
                        false));
        return controlBarVh;
    }

    @Override
    public void e(a1.a_2 holder) {
        ControlBarViewHolder controlBarVh = (ControlBarViewHolder) holder;
        if (controlBarVh.adapter != null) {
            // Unregistering stops a recycled holder from reacting to its old adapter.
            controlBarVh.adapter.a.unregisterObserver(controlBarVh.observer);
            controlBarVh.adapter = null;
        }
        controlBarVh.item = null;

    }
    @Override
    public void c(a1.a_2 holder, Object item) {
        ControlBarViewHolder controlBarVh = (ControlBarViewHolder) holder;
        ControlBarItem controlBarItem = (ControlBarItem) item;
        j0 adapter = controlBarItem.adapter;
        // The observer is registered only when the adapter changes, so rebinding the same adapter
        // never registers it twice.
        if (controlBarVh.adapter != adapter) {
            controlBarVh.adapter = adapter;
            if (controlBarVh.adapter != null) {
                controlBarVh.adapter.a.registerObserver(controlBarVh.observer);
            }
        }
        a1 presenter = controlBarVh.presenter = controlBarItem.presenter;
        controlBarVh.item = controlBarItem;
        controlBarVh.bindControls(presenter);

    }
}
