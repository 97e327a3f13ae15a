/*
 * Describes a purchasable bundle by subject count, period, amount and type. The constructor reads
 * an org.json JSONObject, while the annotations apply when the class passes through Gson.
 */
package ru.evtadex.uchi.Models.Shop;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopBundle {
    @SerializedName("subjects")
    private int subjects;
    @SerializedName("period")
    private String period;
    @SerializedName("amount")
    private int amount;
    @SerializedName("type")
    private String type;

    public ShopBundle(JSONObject object) {
        // Keys are read in order, and the first JSONException skips the rest: a missing "amount"
        // leaves amount at 0 and type null, yet the object is still returned.
        try {
            this.subjects = object.getInt("subjects");
            this.period = object.getString("period");
            this.amount = object.getInt("amount");
            this.type = object.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getAmount() {
        return amount;
    }

    public int getSubjects() {
        return this.subjects;
    }

    public String getPeriod() {
        return this.period;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
