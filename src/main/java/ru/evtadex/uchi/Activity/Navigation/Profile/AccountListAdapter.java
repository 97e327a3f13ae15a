/*
 * Shows the account screen list. The first row holds the account e-mail, and tapping it opens the
 * e-mail change screen. Each further row shows one subject with its account type, paid-until date
 * and auto-renewal flag. Subjects come from AccountSingleton when the adapter is built, and the
 * constructor also reads the mathematics price in ShopSingleton to decide whether premium buttons
 * appear at all. Both premium buttons on a subject row open Shop with that subject's name, expiry
 * and prices.
 */
package ru.evtadex.uchi.Activity.Navigation.Profile;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ru.evtadex.uchi.Activity.Navigation.ChangeEmailActivity;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Helpers.ShopStatus;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.Models.Subject;
import ru.evtadex.uchi.R;

public class AccountListAdapter  extends BaseAdapter {
    private List<Subject> items;
    private Context mContext;
    /**
     * Set once in the constructor; when true, every subject row hides both premium buttons,
     * whatever the account type or expiry.
     */
    private boolean free_school = false;

    public AccountListAdapter(Context context) {
        mContext = context;
        items = AccountSingleton.getAccount().getSubjects();
        // The flag is true only when the mathematics price string equals "BAD" exactly.
        free_school = ShopSingleton.getInstance().getPrices(ShopStatus.MATHEMATICS).equals("BAD");
    }

    /**
     * Replaces the subject list, and getView reads the new list on the next redraw; a null list
     * leaves only the e-mail row.
     */
    public void setData(List<Subject> data) {
        items =  data;
    }

    @Override
    public int getCount() {
        // The extra 1 is the e-mail row at position 0, so 3 subjects give 4 rows and a null list
        // gives 1.
        return items != null ? ( 1 + items.size()) : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // convertView is ignored, so each call inflates a fresh row; position 0 is the e-mail row
        // and position n maps to subject n - 1.
        if (position == 0)
        {
            LinearLayout accountBox = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.account_profile,null);
            String email = AccountSingleton.getAccount().getEmail();
            ((TextView) accountBox.findViewById(R.id.email)).setText(email);
            // The e-mail row opens the screen that changes it.
            accountBox.findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, ChangeEmailActivity.class));
                }
            });
            return accountBox;
        }
        else {
            Subject subject = items.get(position - 1);
            LinearLayout subjectBox = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.account_subject,null);
            ((TextView) subjectBox.findViewById(R.id.subject)).setText(subject.getName());
            ((TextView) subjectBox.findViewById(R.id.accountType)).setText(subject.getAccount_type());
            // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
            // the account type contains the literal "Стандарт".
            subjectBox.findViewById(R.id.toPremium).setVisibility(subject.getAccount_type().contains("Стандарт") ? View.VISIBLE
                                    : View.INVISIBLE);
            ((TextView) subjectBox.findViewById(R.id.paymentPeriod)).setText(subject.getExp_date() == null ? "-"
                                    : toDate(subject.getExp_date()));
            // The renewal button shows only when an expiry date exists; a missing date shows "-"
            // in the period field instead.
            subjectBox.findViewById(R.id.toPremiumPeriod).setVisibility( subject.getExp_date() != null ? View.VISIBLE
                                    : View.INVISIBLE);
            // Runs after the visibility choices above, so GONE overrides them and also removes the
            // buttons' space.
            if (free_school) {
                subjectBox.findViewById(R.id.toPremiumPeriod).setVisibility(View.GONE);
                subjectBox.findViewById(R.id.toPremium).setVisibility(View.GONE);
            }
            // Both listeners build the same Shop intent; prices are looked up by the subject's
            // type at click time, not when the row is drawn.
            subjectBox.findViewById(R.id.toPremiumPeriod).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, Shop.class);
                    intent.putExtra("Email", ShopSingleton.getInstance().getEmail());
                    intent.putExtra("AccountID",ShopSingleton.getInstance().getAccountID());
                    intent.putExtra("Prices",ShopSingleton.getInstance().getPrices(subject.getType()));
                    intent.putExtra("curState", subject.getName());
                    intent.putExtra("curDate", subject.getExp_date());
                    mContext.startActivity(intent);
                }
            });
            subjectBox.findViewById(R.id.toPremium).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, Shop.class);
                    intent.putExtra("Email", ShopSingleton.getInstance().getEmail());
                    intent.putExtra("AccountID",ShopSingleton.getInstance().getAccountID());
                    intent.putExtra("Prices",ShopSingleton.getInstance().getPrices(subject.getType()));
                    intent.putExtra("curState", subject.getName());
                    intent.putExtra("curDate", subject.getExp_date());
                    mContext.startActivity(intent);
                }
            });
            ((TextView) subjectBox.findViewById(R.id.autoContinue)).setText(subject.getSubscribe() ? "+" : "-");
            return subjectBox;
        }
    }

    /**
     * Converts a timestamp with milliseconds and a timezone into day, short month name and year,
     * using the device's default locale. On a parse failure it prints the stack trace and returns
     * the empty string, so the period field shows blank.
     */
    private String toDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = "";
        try {
            Date data = dateFormat.parse(date);
            formattedDate = targetFormat.format(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }
}
