/*
 * Holds a GuideRequest and a Context given at construction, and fills the two string fields label
 * and tag by passing fixed int tables through bitwise steps and appending each result as a
 * character. Neither field has an initializer, so both start null and both rebuild branches run
 * during the constructor.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import app.guide.sync.GuideRequest;

public class AppConfig{
    public final GuideRequest repository;
    public final Context context;
    public String label;
    public String tag;

    public AppConfig(GuideRequest repository, Context context){
        this.repository = repository;
        this.context = context;

        // Both values are rebuilt at runtime from encoded character tables.
        if (TextUtils.isEmpty(label)){
            label = "";
            // Each entry goes through an XOR and an add, then two left rotations within 16 bits
            // (by 3, then by 2), each followed by an increment masked to 16 bits, and the result
            // is cast to a char.
            int[] labels = {0x24fa, 0x34fa, 0xbcf9, 0x64f9, 0x8cf9, 0x24fa, 0xbcf9, 0x64f9, 0x54f9, 0x4cf9, 0x34fb, 0x54f9, 0x3cfa, 0x04f9};
            for (int i = 0; i < labels.length; i++){
                int val = labels[i];
                val = val ^ 0x224F;
                val = val + 0xD94D;
                val = val << 3 | (val & 0xFFFF) >> 16 - 3;
                val = val + 1 & 0xFFFF;
                val = val << 2 | (val & 0xFFFF) >> 16 - 2;
                val = val + 1 & 0xFFFF;
                label += (char) val;
            }
        }
        if (TextUtils.isEmpty(tag)){
            tag = "";
            int[] tags = {0xB7E2, 0x0FFA, 0x0FF2, 0x2F8B, 0x0782, 0x679A, 0x5792, 0x1FAA};
            for (int i = 0; i < tags.length; i++){
                int val = tags[i];
                val = val + 1;
                val ^= 0xA848;
                val = val + 0xC849;
                val = val << 13 | (val & 0xFFFF) >> 16 - 13;
                val = val + 1 - i & 0xFFFF;
                val = val << 7 | (val & 0xFFFF) >> 16 - 7;
                val = val + 1 ^ 0xFFFF;
                // The final mask binds only to the carried-in bit, so the upper bits are dropped
                // by the char cast that follows, which keeps the low 16 bits.
                val = val << 1 | (val & 0xFFFF) >> 16 - 1 & 0xFFFF;
                tag += (char) val;
            }
        }
    }
}
