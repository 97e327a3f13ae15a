/*
 * Builds and wires the custom action bar that each screen installs by calling setNavBar with
 * itself. The call inflates the bar layout, shows either the logo or the back controls depending
 * on the screen's class, and attaches the tap handlers for the name, logout and avatar views. It
 * then fills in the user's name and avatar from AccountSingleton. The static fields hold the most
 * recent bar and screen, so each call replaces what the previous screen set up.
 */
package ru.evtadex.uchi.Helpers;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;

import ru.evtadex.uchi.Activity.CongratActivity;
import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Activity.Navigation.CongratVC;
import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Activity.Navigation.Profile.AccountActivity;
import ru.evtadex.uchi.Activity.Navigation.Profile.AccountVC;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountInfo;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.UserLogoutTask;

public class NavBar {

    /**
     * Points to the bar inflated by the latest setNavBar call; a later call from another screen
     * overwrites it.
     */
    public static View bar;
    /**
     * Holds the screen passed to the latest call; the class checks below test its runtime type.
     */
    private static Context mcontext;
    /**
     * Loaded once, when the class is first used, through the application context, so it does not
     * depend on any one screen being alive.
     */
    public static Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    /**
     * Updated only when a current avatar exists, so with no avatar it keeps the id left by an
     * earlier call.
     */
    public static String curAvatarId;

    /**
     * Needs a screen whose support action bar is non-null, because it is used directly with no
     * check.
     */
    public static void setNavBar(final AppCompatActivity mContext) {
        mcontext = mContext;

        // Converts 34 dp to pixels for the screen's density; at density 2.0 this gives 68.
        final int AVATAR_ICON_SIZE = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, mcontext.getResources().getDisplayMetrics());
        bar = null;
        // setDisplayOptions replaces every display option with this one flag, so only the custom
        // view is drawn.
        mContext.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Inflated with no parent; setCustomView then supplies the layout parameters.
        bar = LayoutInflater.from(mContext).inflate(R.layout.action_bar, null);
        mContext.getSupportActionBar().setCustomView(bar);
        ((TextView) bar.findViewById(R.id.fio)).setTypeface(circe);

        // Main and congratulation screens show the logo; all others show the back button
        try {
            // The cast is used only as a type test: on failure it throws ClassCastException and
            // control falls to the next check, and the variable itself is never read.
            MainVC mainVC = (MainVC)mcontext;
            bar.findViewById(R.id.logo).setVisibility(View.VISIBLE);
            bar.findViewById(R.id.back).setVisibility(View.GONE);
            bar.findViewById(R.id.backImg).setVisibility(View.GONE);
        } catch (ClassCastException e) {
            try {
                CongratVC congratVC = (CongratVC)mcontext;
                bar.findViewById(R.id.logo).setVisibility(View.VISIBLE);
                bar.findViewById(R.id.back).setVisibility(View.GONE);
                bar.findViewById(R.id.backImg).setVisibility(View.GONE);
            } catch (ClassCastException e1) {
                try {
                    CongratActivity congratActivity = (CongratActivity)mcontext;
                    bar.findViewById(R.id.logo).setVisibility(View.VISIBLE);
                    bar.findViewById(R.id.back).setVisibility(View.GONE);
                    bar.findViewById(R.id.backImg).setVisibility(View.GONE);
                } catch (ClassCastException e2) {
                    bar.findViewById(R.id.logo).setVisibility(View.GONE);
                    bar.findViewById(R.id.back).setVisibility(View.VISIBLE);
                    bar.findViewById(R.id.backImg).setVisibility(View.VISIBLE);
                }
            }
        }

        // The text and image back controls share the same action, the screen's own back handling.
        bar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });

        bar.findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });

        // The name opens the account screen, AccountVC on tablets and AccountActivity otherwise.
        // When the current screen already is that class, the cast succeeds and no handler is set,
        // so the name does nothing there.
        if (Helper.isTablet(mContext)) {
            try {
                AccountVC accountVC = (AccountVC)mcontext;
            } catch (ClassCastException e) {
                bar.findViewById(R.id.fio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AccountVC.class);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            try {
                AccountActivity accountActivity = (AccountActivity)mcontext;
            } catch (ClassCastException e) {
                bar.findViewById(R.id.fio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AccountActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }
        }

        // Order: start the logout task without waiting for it, clear cached account and shop data,
        // then open login in place of every screen below it.
        bar.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserLogoutTask().execute();
                AccountSingleton.clearAccountInfo();
                ShopSingleton.clear();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        });

        // Repeats the logout sequence of the exit control for its image, in the same order.
        bar.findViewById(R.id.exitImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserLogoutTask().execute();
                AccountSingleton.clearAccountInfo();
                ShopSingleton.clear();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        });

        // Opens the MainVC.AvatarDialog dialog through the platform fragment manager with an empty tag.
        bar.findViewById(R.id.imgprofile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = mContext.getFragmentManager();
                new MainVC.AvatarDialog().show(fragmentManager, "");
            }
        });

        AccountSingleton.getInstance();
        // Everything below depends on this value; with no account, the name is set to empty text
        // and no avatar is added.
        AccountInfo accountInfo = AccountSingleton.getAccount();

        if (accountInfo != null) {
            // Chooses the label: the fixed fallback text when both parts are null, the one part
            // that is present, or both joined by a space, so name "A" with surname "B" gives "A
            // B".
            if (accountInfo.getSurname() == null && accountInfo.getName() == null) {
                ((TextView)bar.findViewById(R.id.fio)).setText("Ученик");
            } else if (accountInfo.getSurname() == null && accountInfo.getName() != null) {
                ((TextView)bar.findViewById(R.id.fio)).setText(accountInfo.getName());
            } else if (accountInfo.getSurname() != null && accountInfo.getName() == null) {
                ((TextView)bar.findViewById(R.id.fio)).setText(accountInfo.getSurname());
            } else {
                ((TextView)bar.findViewById(R.id.fio)).setText(accountInfo.getName() + " " + accountInfo.getSurname());
            }

            // The avatar is drawn by adding a new SVGImageView as a child of this layout.
            RelativeLayout img = (RelativeLayout) bar.findViewById(R.id.imgprofile);
            SVG avatar = AccountSingleton.getCurrentAvatarSVG();

            // Hides the avatar view whenever a current avatar is set and shows it when none is.
            if (AccountSingleton.getCurrentAvatar() != null) {
                curAvatarId = AccountSingleton.getCurrentAvatar().getId();
                bar.findViewById(R.id.avatar).setVisibility(View.INVISIBLE);
            } else {
                bar.findViewById(R.id.avatar).setVisibility(View.VISIBLE);
            }

            // Width and height are both forced to the 34 dp size, so the image is drawn as a
            // square in the bar.
            if (avatar != null) {
                avatar.setDocumentHeight(AVATAR_ICON_SIZE);
                avatar.setDocumentWidth(AVATAR_ICON_SIZE);
                SVGImageView k = new SVGImageView(mContext);
                k.setSVG(avatar);
                img.addView(k);
            }

        } else {
            ((TextView)bar.findViewById(R.id.fio)).setText("");
        }
    }
}
