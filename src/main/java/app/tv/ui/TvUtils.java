/*
 * Static helpers for TV-style screens: detecting D-pad navigation, tablets and leanback devices,
 * choosing a dimension style, drawing favourite and lock icons beside text, loading logos with a
 * letter fallback, and classifying remote and gamepad keys. The tablet answer is cached in a
 * static field shared by all callers.
 */
package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lordatro.jossstreamtv.R;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TvUtils {

        public static final HashMap<Character, TextDrawable> letterCache = new HashMap<>();
        public static int letterLogoSize = -1;
        public static int letterTextColor = -1;
        public static int logoSize = -1;

        public static boolean isTvNavigation(Context context) {
            Configuration configuration = context.getResources().getConfiguration();
            return null != configuration && configuration.navigation == Configuration.NAVIGATION_DPAD;
        }

        /**
         * Tablets that are not leanback devices get the large non-TV dimensions and all others the
         * defaults; passing true overrides attributes already set in the theme.
         */
        public static void applyTvTheme(Activity activity) {
            boolean isTablet = TvUtils.isTablet(activity);
            activity.getTheme().applyStyle(isTablet ? R.style.TvAwareDimensions_LargeNonTv : R.style.TvAwareDimensions_Default, true);
        }

        public static Boolean tabletCache = null;

        /**
         * Puts at most one compound drawable at the text's start: both flags use a combined icon
         * twice as wide, one flag a square icon, neither clears it. At density 2 a 14 dp icon is
         * 28 px, so fav plus locked gives 56 by 28.
         */
        public static void setLockFavIcons(Context context, boolean fav, boolean locked, TextView textView) {

            int iconSize = dpToPx(context, 14);
            int iconWidth = fav ? iconSize : 0;
            int icon = 0;
            if (fav & locked) {
                icon = R.drawable.ic_fav_locked;
                iconWidth = iconSize * 2;
            } else if (fav) {
                icon = R.drawable.ic_baseline_favorite_24px;
            } else if (locked) {
                icon = R.drawable.ic_lock_outline_black_24dp;
                iconWidth = iconSize;
            }
            Drawable drawable = null;
            if (icon != 0) {
                drawable = ContextCompat.getDrawable(context, icon);
                // If the drawable cannot be loaded the text keeps its current icons.
                if (drawable == null) return;
                drawable.setBounds(0, 0, iconWidth, iconSize);
            }
            try
            {
                textView.setCompoundDrawables(drawable, null, null, null);
            } catch (Exception e) {
            }
        }
        /**
         * Maps the current UTC time onto a bar of widthPx: start 0, stop 1000 and now 250 give a
         * quarter of the width. Times before start clamp to 0, while times after stop give more
         * than widthPx.
         */
        public static double progressOf(long startMs, long stopMs, int widthPx) {
            DateTime dateTime = new DateTime(DateTimeZone.UTC);
            return Math.max(0.0, ((double) (dateTime.getMillis() - startMs) / (stopMs - startMs)) * widthPx);
        }

        /**
         * Truncates toward zero: 14 dp at density 1.5 gives 21 px, and 1 dp at 0.75 gives 0.
         */
        public static int dpToPx(Context context, float dp) {
            return (int)(dp * context.getResources().getDisplayMetrics().density);
        }

        /**
         * The first answer is cached for the life of the process, so later calls ignore their
         * context.
         */
        public static boolean isTablet(Context context) {
            if (tabletCache != null) {
                return tabletCache;
            }

            boolean tablet = context.getResources().getBoolean(R.bool.isTablet);
            return tabletCache = tablet && !isLeanback(context);
        }

        public static boolean isLeanback(Context context) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                PackageManager pm = context.getPackageManager();
                return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            }
            return false;
        }




        /**
         * Builds a rounded badge from the name's first letter, or '?' for an empty name; it is
         * shown directly when url is null or empty, and otherwise serves as Glide's placeholder
         * while the logo loads with full disk caching. Any exception, such as from a null name,
         * leaves the image unchanged.
         */
        public static void loadLogo(Context context, ImageView img, String url, String imgName) {
            try {
                char firstLetter = imgName.length() > 0 ? imgName.charAt(0) : '?';
                DrawableTypeRequest<String> request = null;
                TextDrawable.Builder builder = new TextDrawable.Builder();
                builder.isBold = true;
                TextDrawable drawableText = builder
                        .buildRoundRect(String.valueOf(firstLetter), ContextCompat.getColor(context, R.color.colorLogoTextDrawable), 4);
                if ( url == null || url.equals("")) {
                    img.setImageDrawable(drawableText);
                } else {
                    request = Glide.with(context).load(url);
                    request.diskCacheStrategy(DiskCacheStrategy.ALL);
                    request.dontAnimate();
                    request.placeholder(drawableText);
                    request.into(img);
                }
            } catch (Exception e) {
            }
        }

    public static boolean isBackKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BUTTON_B;
    }

    /**
     * Treats gamepad A, Y and both stick clicks as select, alongside D-pad center and both Enter
     * keys.
     */
    public static boolean isSelectKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                || keyCode == KeyEvent.KEYCODE_BUTTON_A
                || keyCode == KeyEvent.KEYCODE_BUTTON_Y
                || keyCode == KeyEvent.KEYCODE_BUTTON_THUMBL
                || keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR;
    }



    }
