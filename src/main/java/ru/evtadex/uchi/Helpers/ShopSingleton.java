/*
 * Loads and holds shop data: the user's email, account id and a JSON price list, parsed into a
 * list of bundles. Each bundle has a period, an amount and a subject bitmask. Judging by the
 * checks below, bit 3 is mathematics, bit 2 Russian, bit 1 English and bit 0 the outward subject.
 * All data lives in static fields shared by every instance. The tasks are started and then waited
 * on with get(), so every loading call blocks the calling thread until the server answers. clear
 * resets the fields so that the next getInstance loads everything again.
 */
package ru.evtadex.uchi.Helpers;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtadex.uchi.Models.Shop.ShopBundle;
import ru.evtadex.uchi.Tasks.GetAccountIDTask;
import ru.evtadex.uchi.Tasks.GetCurrentPricesTask;
import ru.evtadex.uchi.Tasks.GetEmailTask;

public class ShopSingleton {

    /**
     * Static, so values survive clear setting instance to null and are reset only by clear itself.
     */
    private static String accountID = "";
    private static String email = "";
    private static String prices = null;
    private static ArrayList<ShopBundle> bundles = new ArrayList<ShopBundle>();

    private static ShopSingleton instance = null;

    /**
     * Synchronized, so two threads calling it together cannot both build and load an instance.
     */
    public static synchronized ShopSingleton getInstance() {
        if (instance == null) {
            instance = new ShopSingleton();
        }

        return instance;
    }

    /**
     * bundles is not emptied here; it keeps the old entries until the next parse of a price list
     * clears it.
     */
    public static void clear() {
        prices = null;
        email = "";
        accountID = "";
        instance = null;
    }

    /**
     * Runs the email, account id and price tasks one after another, each waited on. If one is
     * interrupted or fails, the later ones in the same try are skipped.
     */
    private ShopSingleton() {
        try {
            email = new GetEmailTask().execute().get();
            accountID = new GetAccountIDTask().execute().get();
            prices = new GetCurrentPricesTask().execute().get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        Log.e("GMBP","before");
        // With no price text, bundles keeps whatever it held before.
        if (prices != null) {
            Log.e("GMBP","after");
            try {
                bundles.clear();

                JSONObject mainObject = new JSONObject(prices);
                Log.e("GMBP", "mainObject=" + mainObject);
                JSONArray array = mainObject.getJSONArray("bundle");
                Log.e("GMBP", "array="+ array);
                Log.e("GMBP", "array.length()=" + array.length());

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    bundles.add(new ShopBundle(obj));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAccountID() {
        return accountID;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Fetches the prices again only when none are held. Whenever prices are present, the bundle
     * list is rebuilt from them.
     */
    public String getPrices() {
        if (prices == null) {
            try {
                prices = new GetCurrentPricesTask().execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        if (prices != null) {
            bundles.clear();
            try {
                JSONObject mainObject = new JSONObject(prices);
                JSONArray array = mainObject.getJSONArray("bundle");
                Log.e("GMBP", "array.length()=" + array.length());

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    bundles.add(new ShopBundle(obj));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return prices;
    }

    public void setPrices(String pr) {
        prices = pr;
    }

    /**
     * Fetches one subject's prices for the given status and returns them without storing them in
     * prices or bundles. The result is null if the wait is interrupted or the task fails.
     */
    public String getPrices(ShopStatus status) {
        String result = null;

        try {
            switch (status) {
                case MATHEMATICS:
                    result = new GetCurrentPricesTask().execute("math").get();
                    break;

                case RUSSIAN:
                    result = new GetCurrentPricesTask().execute("russian").get();
                    break;

                case ENGLISH:
                    result = new GetCurrentPricesTask().execute("english").get();
                    break;

                case OUTWARD:
                    result = new GetCurrentPricesTask().execute("environment").get();
                    break;

                default:
                    break;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Clears bundles and parses each element of the "bundle" array. A JSON error stops the loop,
     * leaving only the bundles read before it.
     */
    private void loadBundles() {
        if (prices != null) {

            bundles.clear();

            try {
                JSONObject mainObject = new JSONObject(prices);
                JSONArray array = mainObject.getJSONArray("bundle");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    bundles.add(new ShopBundle(obj));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reparses the prices before checking, then tests bit 3 of each bundle's mask. A mask of 12
     * (binary 1100) gives 1 after the shift and modulo, so it counts as mathematics.
     */
    public boolean isMathExist() {
        if (prices != null) {
            loadBundles();

            for (ShopBundle bun: bundles) {
                int subjects = bun.getSubjects();
                if (((subjects >> 3) % 2) == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isRusExist() {
        if (prices != null) {

            loadBundles();

            for (ShopBundle bun: bundles) {
                int subjects = bun.getSubjects();
                if (((subjects >> 2) % 2) == 1) {
                    return true;
                }
            }

        }

        return false;
    }

    public boolean isEngExist() {
        if (prices != null) {

            loadBundles();

            for (ShopBundle bun: bundles) {
                int subjects = bun.getSubjects();
                if (((subjects >> 1) % 2) == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isOutwExist() {
        if (prices != null) {
            loadBundles();

            for (ShopBundle bun: bundles) {
                int subjects = bun.getSubjects();
                if ((subjects % 2) == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Searches only the bundles already parsed, for one whose period matches and whose mask is
     * exactly 8, a single-subject bundle. With no match it returns the fixed default 1400; the
     * three methods below do the same with masks 4, 2 and 1 and a default of 699.
     */
    public int getMathBundlePrice(String period) {
        Log.e("GMBP","getMathBundlePrice" + bundles);
        if (bundles != null) {
            for (ShopBundle item : bundles) {
                Log.e("GMBP","item.period" + item.getPeriod());
                Log.e("GMBP","item.getSubjects" + item.getSubjects());
                if (item.getPeriod().equals(period)) {
                    if (item.getSubjects() == 8) {
                        return item.getAmount();
                    }
                }
            }
        }

        return 1400;
    }

    public int getRusBundlePrice(String period) {
        if (bundles != null) {
            for (ShopBundle item : bundles) {
                if (item.getPeriod().equals(period)) {
                    if (item.getSubjects() == 4) {
                        return item.getAmount();
                    }
                }
            }
        }

        return 699;
    }

    public int getEngBundlePrice(String period) {
        if (bundles != null) {
            for (ShopBundle item : bundles) {
                if (item.getPeriod().equals(period)) {
                    if (item.getSubjects() == 2) {
                        return item.getAmount();
                    }
                }
            }
        }

        return 699;
    }

    public int getOutwBundlePrice(String period) {
        if (bundles != null) {
            for (ShopBundle item : bundles) {
                if (item.getPeriod().equals(period)) {
                    if (item.getSubjects() == 1) {
                        return item.getAmount();
                    }
                }
            }
        }

        return 699;
    }

    /**
     * Counts the set bits among the lowest four, so 13 (binary 1101) gives 3; only the first four
     * slots of the array are used.
     */
    public int getSubjCount(int subjects) {
        int sub[] = new int[16];

        for (int i = 0; i < 4; i++) {
            sub[i] = subjects & 1;
            subjects >>=1;
        }

        int count = 0;

        for (int i = 0; i < 4; i++) {
            count += sub[i];
        }

        return count;
    }

    /**
     * Needs an exact mask match for the period; 0 means no such bundle.
     */
    public int getSubjectsPrice(int subjects, String period) {

        if (bundles == null) {
            return 0;
        }

        for (ShopBundle item : bundles) {
            if (item.getPeriod().equals(period)) {
                if (item.getSubjects() == subjects) {
                    return item.getAmount();
                }
            }
        }

        return 0;
    }

    /**
     * Needs bundles parsed already; this method does not load them.
     */
    public boolean isBundlePeriodAvalible(String period) {
        if (bundles == null) {
            return false;
        }

        // A missing price list, or one containing "BAD", makes every period unavailable.
        if (prices == null || prices.contains("BAD")) {
            return false;
        }

        for (ShopBundle item : bundles) {
            Log.e("ASD", "period="+item.getPeriod());
            if (item.getPeriod().equals(period)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the largest subject count among all bundles, or 0 when there are none.
     */
    public int avalibleSubject() {
        int count = 0;

        for (ShopBundle item : bundles) {
            if (count < getSubjCount(item.getSubjects())) {
                count = getSubjCount(item.getSubjects());
            }
        }

        return count;
    }

    /**
     * Returns the bundle whose period and exact mask both match, or null when none does.
     */
    public ShopBundle getBundle(int subjects, String period) {

        if (bundles == null) {
            return null;
        }

        for (ShopBundle item : bundles) {
            if (item.getPeriod().equals(period)) {
                if (item.getSubjects() == subjects) {
                    return item;
                }
            }
        }

        return null;
    }
}
