/*
 * A named entry with an order and a count, which Gson maps to the JSON keys name, order and sync.
 */
package app.model.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncItem {

    @SerializedName("name")
    @Expose
    public String itemName;

    @SerializedName("order")
    @Expose
    public int itemOrder;

    @SerializedName("sync")
    @Expose
    public int missedLoads;

}
