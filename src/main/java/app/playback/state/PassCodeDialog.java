/*
 * Dialog fragment that asks for a four-character pass code under a title line. setMessage can be
 * called before or after the view exists. Before, it only stores the title, which onCreateView
 * then applies; after, it also resets the PassCodeView's entry state. When the PassCodeView
 * reports a finished code, the code is passed on together with this dialog to the listener, which
 * onDetach clears.
 */
package app.playback.state;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.ui.PassCodeView;

public class PassCodeDialog extends DialogFragment implements PassCodeView.PassCodeListener {
    public OnPassCodeEnteredListener listener;
    public PassCodeView passCodeView;
    public TextView titleView;
    public String title;

    public interface OnPassCodeEnteredListener {
        void onPassCodeEntered(PassCodeDialog dialog, String pin);
    }
    public PassCodeDialog() {
    }

    /**
     * Returns this, so it can be chained right after construction. Each call made while the views
     * exist restarts entry: nothing filled, selectedIndex 1 and every character back to '0'.
     */
    public PassCodeDialog setMessage(String title) {
        this.title = title;
        if (null != passCodeView && null != titleView) {
            passCodeView.filledCount = 0;
            passCodeView.selectedIndex = 1;
            passCodeView.code = new char[]{'0', '0', '0', '0'};
            titleView.setText(title);
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window gets a transparent background and is pinned to the top centre instead of
            // the default centred position.
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Moves the window down by a tenth of the screen height. On a display 1080 pixels
            // high, y becomes 108.
            params.y = (int)(metrics.heightPixels * 0.1f);
            window.setAttributes(params);
        }
        View view = inflater.inflate(R.layout.fragment_pass_code, container, false);
        passCodeView = (PassCodeView)view.findViewById(R.id.pass_code);
        titleView = (TextView)view.findViewById(R.id.pass_code_txt);
        passCodeView.setOnPinCodeEnteredListener(this);
        // Applies a title that was set before the view existed. Going through setMessage also
        // resets code entry on the new PassCodeView.
        if (null != title) {
            setMessage(title);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A code entered after detaching reaches no one; the caller has to set listener again
        // after reattaching.
        listener = null;
    }

    @Override
    public void onCodeEntered(String pinCode) {
        if (null != listener) {
            listener.onPassCodeEntered(this, pinCode);
        }
    }
}
