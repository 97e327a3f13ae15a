/*
 * Process-wide cache, held in static fields and filled lazily, of account data, the avatar list,
 * avatar images and the promotional banner. When a field is empty, its getter runs the matching
 * AsyncTask and blocks on get(), sometimes with a 3 or 5 second limit, so the calling thread waits
 * for the task. Failures are logged and swallowed, which leaves the field null and makes the
 * getter return null. setScreen must run before getBanner for banners to render. clearAccountInfo
 * resets account and banner state, but the avatar list and avatar SVGs stay cached.
 */
package ru.evtadex.uchi.Models.Navigation;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;

import com.caverock.androidsvg.SVG;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Helpers.HttpSVGRequestTask;
import ru.evtadex.uchi.Helpers.ShopStatus;
import ru.evtadex.uchi.Models.Subject;
import ru.evtadex.uchi.Tasks.Navigation.GetAccountInfo;
import ru.evtadex.uchi.Tasks.Navigation.GetAvatars;
import ru.evtadex.uchi.Tasks.Navigation.GetBannerTask;

public class AccountSingleton {
    private static AccountSingleton instance = null;
    /**
     * The single cached account, which the premium checks, avatar lookups and account getters all
     * read.
     */
    private static AccountInfo account = null;

    /**
     * Parsed banner image, rendered once at each size. clearBanner drops only this field, so
     * bitmaps that are already cached still let getBanner return early.
     */
    private static SVG svg;
    /**
     * Banner rendered for landscape at the long side of the screen; verticalBanner is rendered for
     * portrait at the short side.
     */
    private static Bitmap horizontalBanner;
    private static Bitmap verticalBanner;
    /**
     * Avatar metadata whose order defines the indexes used by avatars and getAvatarIdByPosition.
     */
    private static List<Avatar> list;
    /**
     * SVGs parallel to list by index, filled once by getCurrentAvatarSVG; an entry is null where
     * its download failed.
     */
    private static List<SVG> avatars = new ArrayList<>();
    private static String parent_code;
    /**
     * Normalized by setScreen so that devHeight is always the longer side and devWidth the
     * shorter.
     */
    private static int devWidth;
    private static int devHeight;
    private static Banner ban = null;

    private AccountSingleton() {}
    public static String getParent_code() {return parent_code;}

    /**
     * Non-positive sizes are ignored. Otherwise the larger value is stored as height whatever the
     * argument order, so (720, 1280) and (1280, 720) both give height 1280 and width 720.
     */
    public static void setScreen(int h, int w){
        if (h > 0 && w > 0) {
            if(h>w) {
                devHeight = h;
                devWidth = w;
            }else{
                devHeight = w;
                devWidth = h;
            }
        }
    }
    public static int getDeviceWidth(){return devWidth;}
    public static int getDeviceHeight(){return devHeight;}

    /**
     * Fetches banner metadata once and caches it. After an interruption or a task failure it stays
     * null, and the next call tries again.
     */
    public static Banner getBan() {
        if (ban == null)
            try {
                ban = new GetBannerTask().execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        return ban;
    }
    /**
     * Returns the cached bitmaps when both exist. Otherwise it loads banner metadata and the SVG,
     * then renders the SVG at the device's long side and again at its short side. Portrait selects
     * the narrower bitmap; any other orientation value selects the wider one.
     */
    public static Bitmap getBanner(int orientation) {


        if(horizontalBanner != null && verticalBanner != null){
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return verticalBanner;
            }else{
                return horizontalBanner;
            }
        }

        // Metadata is fetched again whenever the SVG is missing, so the image URL belongs to the
        // current banner. An interruption or failure here returns null at once.
        if(svg == null) {
            try {
                ban = new GetBannerTask().execute().get();
                if (ban != null)
                    svg = new HttpSVGRequestTask().execute(ban.getImage()).get();
            } catch (InterruptedException e) {
                return null;
            } catch (ExecutionException e) {
                return null;
            }
        }
        // Second attempt for metadata with a 3 second limit. It runs when the fetch above gave
        // null, or when svg was kept but ban was cleared.
        if (ban == null) {
            try {
                ban = new GetBannerTask().execute().get(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                Log.e("ERR", "time is over for GetBannerTask in account singleton");
                e.printStackTrace();
            }
        }
        if (ban != null) {
            // Aspect ratio as whole-number width over height, defaulting to 1 when either is
            // missing. For example, 1200 by 300 gives 4, so a landscape banner 1280 pixels wide is
            // rendered 320 high.
            int multiplier = 1;
            if (ban.getImage_height() != null && ban.getImage_width() != null)
                multiplier = ban.getImage_width() /ban.getImage_height();
            if(svg != null && devWidth != 0 && devWidth != 0){
                // The same SVG object is resized in place for each render, so the landscape bitmap
                // must be drawn before the document is resized for portrait.
                svg.setDocumentWidth(devHeight);
                svg.setDocumentHeight(devHeight / multiplier);
                horizontalBanner = Bitmap.createBitmap((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight(),
                        Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(horizontalBanner);
                svg.renderToCanvas(canvas);

                svg.setDocumentWidth(devWidth);
                svg.setDocumentHeight(devWidth / multiplier);
                verticalBanner = Bitmap.createBitmap((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight(),
                        Bitmap.Config.ARGB_8888);

                canvas = new Canvas(verticalBanner);
                svg.renderToCanvas(canvas);

                if(horizontalBanner != null && verticalBanner != null) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        return verticalBanner;
                    }else{
                        return horizontalBanner;
                    }
                }
            }
        }
        return null;
    }

    public static void clearBanner() {
        svg = null;
    }
    /**
     * Forces a fresh account fetch with a 5 second limit. A non-null result replaces the cache. On
     * timeout or a null result the previous account is returned. An interruption or failure
     * returns null and leaves the cache untouched.
     */
    public static AccountInfo refreshAccount(){
        AccountInfo result = null;
        try{
            result = new GetAccountInfo().execute().get(5, TimeUnit.SECONDS);
            if(result != null)
                account = result;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (TimeoutException e) {
            Log.e("ERR", "time is over for refreshAccount");
            e.printStackTrace();
        }
        return account;
    }
    /**
     * Resets account and all banner state so the next getters fetch again; the avatar list and
     * avatar SVGs are left in place.
     */
    public static void clearAccountInfo() {
        account = null;

        horizontalBanner = null;
        verticalBanner = null;
        ban = null;
        svg = null;
    }

    /**
     * The instance holds no state of its own because every field is static.
     */
    public static synchronized AccountSingleton getInstance() {
        if (instance == null)
            instance = new AccountSingleton();
        return instance;
    }

    /**
     * The first load has no time limit, so it blocks until the task ends. On failure account stays
     * null and the next call tries again.
     */
    public static AccountInfo getAccount() {
        if (account == null) {
            try {
                Log.e("TEST", "try to load new AccountInfo");
                account = new GetAccountInfo().execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return account;
    }

    public static void setAccount(AccountInfo account) {
        AccountSingleton.account = account;
    }

    public static List<Avatar> getAvatars() {
        if (list == null) {
            try {
                list = new GetAvatars().execute().get(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                Log.e("ERR", "time is over for getAvatars");
                e.printStackTrace();
            }
        }
        return list;
    }
    /**
     * Requires getAvatars to have filled list and position to be within its size.
     */
    public static String getAvatarIdByPosition(int position){
        return list.get(position).getId();
    }
    /**
     * Loads the list if needed, then returns the first avatar whose id text equals the decimal
     * form of id, or null.
     */
    public static Avatar getAvatarById(int id) {
        if (list == null) {
            try {
                list = new GetAvatars().execute().get(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                Log.e("ERR", "time is over for getAvatarById");
                e.printStackTrace();
            }
        }

        if (list != null)
            for (int i = 0; i < list.size(); i++)
                if (list.get(i).getId().equals(String.valueOf(id)))
                    return list.get(i);
        return null;
    }
    public static List<SVG> getCurrentAvatarSVGs() { return avatars; }
    /**
     * Loads the avatar list and the account if either is missing, then finds the avatar whose id
     * equals the account's avatar_id as text. Returns null when either load fails or no id
     * matches.
     */
    public static Avatar getCurrentAvatar() {
        if (list == null) {
            try {
                list = new GetAvatars().execute().get(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                Log.e("ERR", "time is over for getCurrentAvatar");
                e.printStackTrace();
            }
        }

        if (account == null) {
            try {
                account = new GetAccountInfo().execute().get(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                Log.e("ERR", "time is over for getCurrentAvatar");
                e.printStackTrace();
            }
        }
        if (list != null && account != null) {
            for (int i = 0; i < list.size(); i++)
                if (list.get(i).getId().equals(String.valueOf(account.getAvatar_id())))
                    return list.get(i);
        }
        return null;
    }
    /**
     * The first call that finds avatars empty downloads every avatar SVG, one blocking request
     * each. It then returns the SVG at the index whose id matches the account's avatar_id, or
     * null.
     */
    public static SVG getCurrentAvatarSVG() {
        if (list == null) {
            try {
                Log.e("ASY","load avatar list");
                // Runs on the thread-pool executor, so this load does not queue behind other
                // AsyncTasks on the default serial executor.
                list = new GetAvatars().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        if (list != null) {
            if (account == null) {
                try {
                    account = new GetAccountInfo().execute().get(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    Log.e("ERR", "time is over for getCurrentAvatarSVG");
                    e.printStackTrace();
                }
            }
            if (avatars == null || avatars.size() < 1) {
                if (avatars != null) avatars.clear();
                if (list != null)
                    for (Avatar i:list) {
                        SVG temp = null;
                        try {
                            temp = new HttpSVGRequestTask().execute(i.getPictUrl()).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        // A failed download still adds null so that indexes stay aligned with
                        // list.
                        avatars.add(temp);
                    }
            }
            // The loop condition rechecks account, so a failed account fetch ends the search and
            // the method returns null.
            for (int i = 0; account != null && i < list.size(); i++)
                if (list.get(i).getId().equals(String.valueOf(account.getAvatar_id())))
                    return (avatars == null) ? null : (avatars.size()>i) ? avatars.get(i) : null;
        }

        return null;
    }

    /**
     * When no account is cached, this call only fetches and stores one and then returns false. The
     * account-type substring check runs on calls that find an account already cached.
     */
    public static Boolean isPremium() {
        if (account == null) {
            try {
                account = new GetAccountInfo().execute().get(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                Log.e("ERR", "time is over for isPremium");
                e.printStackTrace();
            }
        }
        else if (account.getAccount_type() != null)
            if (account.getAccount_type().contains("Премиум"))
                return true;
        return false;
    }

    /**
     * Uses the first subject whose name matches status and checks that subject's own account type
     * for the premium substring. getAccount must succeed and its subjects must be non-null,
     * because both are dereferenced.
     */
    public static Boolean isPremium(ShopStatus status) {
        AccountInfo acc = AccountSingleton.getAccount();
        for (Subject subject:acc.getSubjects()) {
            if ((subject.getName().contains("Математика") || subject.getName().contains("Алгебра")) && status == ShopStatus.MATHEMATICS)
                return subject.getAccount_type().contains("Премиум");
            else if (subject.getName().contains("Русский") && status == ShopStatus.RUSSIAN)
                return subject.getAccount_type().contains("Премиум");
            else if (subject.getName().contains("Английский") && status == ShopStatus.ENGLISH)
                return subject.getAccount_type().contains("Премиум");
            else if (subject.getName().contains("Окружающий") && status == ShopStatus.OUTWARD)
                return subject.getAccount_type().contains("Премиум");
        }
        return false;
    }
}
