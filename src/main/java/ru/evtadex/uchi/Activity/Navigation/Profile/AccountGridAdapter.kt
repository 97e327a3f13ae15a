/*
 * Supplies the profile grid with the current account's subjects, building one cell per subject.
 * Each cell shows the subject's name, its auto-renewal state, an icon picked by name, and its
 * account type. A button is styled one of two ways depending on whether the type contains
 * "Премиум". Pressing the button opens Shop with extras taken from ShopSingleton and the subject.
 * getCount reloads items from AccountSingleton, so getItem and getView index the list fetched at
 * the last count.
 */
package ru.evtadex.uchi.Activity.Navigation.Profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ru.evtadex.uchi.Activity.shop.Shop
import ru.evtadex.uchi.Helpers.ShopSingleton
import ru.evtadex.uchi.Models.Navigation.AccountSingleton
import ru.evtadex.uchi.Models.Subject
import ru.evtadex.uchi.R

class AccountGridAdapter() : BaseAdapter(), Parcelable {
    lateinit var mContext: Context
    lateinit var items: List<Subject>

    /**
     * Sets neither lateinit field, so mContext and items must be assigned before getView, getItem
     * or toShop run.
     */
    constructor(parcel: Parcel) : this()

    constructor(c: Context) : this() {
        mContext = c
        items = AccountSingleton.getAccount().subjects
        Log.e("ASAC", "count=" + items.size)
    }

    override fun getCount(): Int {
        // The list is re-fetched on every count, so a change in the account's subjects shows on
        // the grid's next layout pass.
        items = AccountSingleton.getAccount().subjects
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(pos: Int, v: View?, parent: ViewGroup): View {
        // A new cell is inflated on every call; the recycled view v is not reused.
        val view = LayoutInflater.from(mContext).inflate(R.layout.account_item_mobile, null) as LinearLayout
        view.findViewById<TextView>(R.id.title).text = items[pos].name
        if (items[pos].subscribe)
            view.findViewById<TextView>(R.id.subscribe).text = "Автопродление\nвключено"
        else
            view.findViewById<TextView>(R.id.subscribe).text = "Автопродление\nвыключено"
        view.findViewById<ImageView>(R.id.icon).setImageResource(getIconRecource(items[pos].name))
        // A type containing "Премиум" also shows expDateStr and gets the outlined "Продлить"
        // button. Any other type gets the filled "Премиум" button.
        if (items[pos].account_type.contains("Премиум")) {
            view.findViewById<TextView>(R.id.premium_until).text = items[pos].account_type + ", до " + items[pos].expDateStr
            view.findViewById<Button>(R.id.btn).text = "Продлить"
            view.findViewById<Button>(R.id.btn).setBackgroundResource(R.drawable.red_transparent_background_account)
            view.findViewById<Button>(R.id.btn).setTextColor(Color.parseColor("#FF5767"))
        } else {
            view.findViewById<TextView>(R.id.premium_until).text = items[pos].account_type
            view.findViewById<Button>(R.id.btn).text = "Премиум"
            view.findViewById<Button>(R.id.btn).setBackgroundResource(R.drawable.red_background_account)
            view.findViewById<Button>(R.id.btn).setTextColor(Color.parseColor("#FFFFFF"))
        }
        // The listener reads items[pos] at click time, so it uses whatever list the last getCount
        // loaded.
        view.findViewById<Button>(R.id.btn).setOnClickListener { _ ->
            toShop(items[pos])
        }
        return view
    }

    /**
     * Prices are looked up by subject.type. The Shop screen also receives the subject's name as
     * curState and its exp_date as curDate.
     */
    private fun toShop(subject: Subject) {
        val intent = Intent(mContext, Shop::class.java)
        intent.putExtra("Email", ShopSingleton.getInstance().getEmail())
        intent.putExtra("AccountID", ShopSingleton.getInstance().getAccountID())
        intent.putExtra("Prices", ShopSingleton.getInstance().getPrices(subject.type))
        intent.putExtra("curState", subject.name)
        intent.putExtra("curDate", subject.exp_date)
        mContext.startActivity(intent)
    }

    /**
     * Substrings are checked in this order and the first match wins. A name matching none falls
     * back to math_logo, as does "Алгебра 8", which matches the first test.
     */
    private fun getIconRecource(name: String): Int {
        if (name.contains("Математика") || name.contains("Алгебра")) {
            return R.drawable.math_logo
        } else if (name.contains("Русский")) {
            return R.drawable.rus_logo
        } else if (name.contains("Английский")) {
            return R.drawable.eng_logo
        } else if (name.contains("Окружающий")) {
            return R.drawable.outw_logo
        } else
            return R.drawable.math_logo
    }

    /**
     * No fields are written, so an adapter rebuilt through CREATOR starts with both lateinit
     * fields unset.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountGridAdapter> {
        override fun createFromParcel(parcel: Parcel): AccountGridAdapter {
            return AccountGridAdapter(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<AccountGridAdapter?> {
            return arrayOfNulls(size)
        }
    }


}
