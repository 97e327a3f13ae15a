/*
 * Drives the student's profile screens under Robolectric. Each test signs in from the start
 * screen, reaches a screen through the home list or the nav bar, acts on its views, and then
 * checks both the views and the records held by the server object. The tile and profile helpers
 * reach those screens. Both settle pending work before looking up the launched screen with follow.
 * Tests that need the tablet layout set the xlarge qualifier before signing in and then expect
 * AccountVC instead of the phone's AccountActivity. Where a test needs different data, it edits
 * the server's student record before sign-in.
 */
package ru.evtadex.uchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;

import ru.evtadex.uchi.Activity.Navigation.ChangeEmailActivity;
import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Activity.Navigation.Profile.AccountActivity;
import ru.evtadex.uchi.Activity.Navigation.Profile.AccountVC;
import ru.evtadex.uchi.Activity.PassedOlymp.PassedOlympGamesVC;
import ru.evtadex.uchi.Activity.PassedOlymp.PassedOlympVC;
import ru.evtadex.uchi.Activity.Portfolio.Portfolio;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class ProfileTest extends AppTest {

    /**
     * Opens the screen behind one cell of the grid in row 2 of the home list. In these tests index
     * 5 leads to the portfolio and index 6 to passed olympiads. settle runs before follow so the
     * click's work has finished before the started screen is looked up.
     */
    private <T extends android.app.Activity> T tile(MainVC home, int index, Class<T> screen) {
        cell(row(home.findViewById(R.id.itemlist), 2), index).performClick();
        settle();
        return follow(home, screen);
    }

    /**
     * NavBar.bar is read through the class, so this taps the name in the bar that the home screen
     * uses. The caller names the expected screen class because phones and xlarge screens lead to
     * different activities.
     */
    private <T extends android.app.Activity> T profile(MainVC home, Class<T> screen) {
        NavBar.bar.findViewById(R.id.fio).performClick();
        settle();
        return follow(home, screen);
    }

    @Test
    public void avatarChosenInTheNavBarDialogIsStoredAndShown() throws Exception {
        signInFromStart("vanya", "vanya123", MainVC.class);
        NavBar.bar.findViewById(R.id.imgprofile).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView avatars = dialog.findViewById(R.id.items);
        // The dialog grid offers six avatars. Tapping the cell at position 2 must swap the
        // preview's drawable at once, before anything is sent.
        assertEquals(6, avatars.getAdapter().getCount());
        // The preview is the second child of mainimgLayout. Its drawable object is kept so the
        // swap can be detected by identity.
        ImageView preview = (ImageView) ((ViewGroup) dialog.findViewById(R.id.mainimgLayout)).getChildAt(1);
        Object before = preview.getDrawable();
        cell(avatars, 2).performClick();
        assertNotSame(before, preview.getDrawable());
        dialog.findViewById(R.id.changeBtn).performClick();
        // The stored avatar is read back only after the PATCH has been seen, so the check does not
        // race the request.
        awaitCall("PATCH /api/v1/app/student/update_avatar");
        settle();
        // The pick at position 2 is stored as avatar id 3, both in the server record and, as a
        // string, in NavBar.curAvatarId. The dialog must close after the change.
        assertEquals(3, server.student("vanya").get("avatar_id").getAsInt());
        assertEquals("3", NavBar.curAvatarId);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void phoneProfileShowsTheSubjectsInTwoColumns() {
        MainVC home = signInFromStart("vanya", "vanya123", MainVC.class);
        AccountActivity profile = profile(home, AccountActivity.class);
        View screen = profile.getWindow().getDecorView();
        // Name and surname are shown on two lines, and the student code follows a fixed label.
        assertEquals("Ваня\nПетров", text(screen, R.id.name));
        assertEquals("Код ученика: 1001", text(screen, R.id.code));
        // avatarLayout holds one child both here and after the avatar change below, so a change
        // must replace the image rather than add one.
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.avatarLayout)).getChildCount());
        GridView subjects = profile.findViewById(R.id.subjectlist);
        // Phones lay subjects out two per row. Cell 0 is a standard subject whose button offers
        // premium. Cell 2 is the premium English subscription with auto-renewal on.
        assertEquals(2, subjects.getNumColumns());
        assertEquals("Стандарт", text(cell(subjects, 0), R.id.premium_until));
        assertEquals("Премиум", text(cell(subjects, 0), R.id.btn));
        View english = cell(subjects, 2);
        assertEquals("Премиум, до 31.05.2027", text(english, R.id.premium_until));
        assertEquals("Автопродление\nвключено", text(english, R.id.subscribe));
        english.findViewById(R.id.btn).performClick();
        // The English button starts Shop with the subject name as curState and the raw ISO expiry
        // as curDate. This is the same date shown above as 31.05.2027.
        Intent shop = shadowOf(profile).getNextStartedActivity();
        assertEquals(Shop.class.getName(), shop.getComponent().getClassName());
        assertEquals("Английский язык", shop.getStringExtra("curState"));
        assertEquals("2027-05-31T12:00:00.000+0300", shop.getStringExtra("curDate"));
        profile.findViewById(R.id.avatarLayout).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        cell(dialog.findViewById(R.id.items), 2).performClick();
        dialog.findViewById(R.id.changeBtn).performClick();
        settle();
        // Still one child after choosing position 2 and confirming in the dialog opened from the
        // profile.
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.avatarLayout)).getChildCount());
    }

    @Test
    public void tabletProfileListsSubjectsAndChangesTheEmail() {
        // The qualifier must be set before sign-in so that tapping the name opens AccountVC.
        RuntimeEnvironment.setQualifiers("+xlarge");
        MainVC home = signInFromStart("vanya", "vanya123", MainVC.class);
        AccountVC profile = profile(home, AccountVC.class);
        ListView rows = profile.findViewById(R.id.items);
        // Row 0 is the account row with the email, and subject rows follow: row 1 is maths and row
        // 3 English. A standard subject shows dashes for period and auto-renewal and keeps its
        // premium button visible.
        View maths = row(rows, 1);
        assertEquals("Стандарт", text(maths, R.id.accountType));
        assertEquals("-", text(maths, R.id.paymentPeriod));
        assertEquals("-", text(maths, R.id.autoContinue));
        assertEquals(View.VISIBLE, maths.findViewById(R.id.toPremium).getVisibility());
        View english = row(rows, 3);
        // A plus sign marks auto-renewal switched on. The period button starts a screen carrying
        // the subject name.
        assertEquals("+", text(english, R.id.autoContinue));
        english.findViewById(R.id.toPremiumPeriod).performClick();
        assertEquals("Английский язык", shadowOf(profile).getNextStartedActivity().getStringExtra("curState"));

        row(rows, 0).findViewById(R.id.email).performClick();
        ChangeEmailActivity change = follow(profile, ChangeEmailActivity.class);
        type(change, R.id.newEmail, "vanya@example.ru");
        click(change, R.id.ChangeEmail);
        // The first tap sends the new address, and the screen title confirms it.
        assertEquals("Почта изменена", text(change.getWindow().getDecorView(), R.id.title));
        assertEquals("vanya@example.ru", server.student("vanya").get("email").getAsString());
        // A second tap, after the success title, closes the screen. The frequency check then
        // proves the address was posted exactly once.
        click(change, R.id.ChangeEmail);
        assertTrue(change.isFinishing());
        assertEquals(1, Collections.frequency(server.calls(), "POST /api/v1/app/student/update_student_email"));
        // Home refreshes the account when it comes back; the profile then shows the new address.
        reenter(home);
        AccountVC again = profile(home, AccountVC.class);
        assertEquals("vanya@example.ru", text(row(again.findViewById(R.id.items), 0), R.id.email));
    }

    /**
     * Shared setup that opens the tablet profile, taps the email in row 0 and returns the
     * ChangeEmailActivity it starts.
     */
    private ChangeEmailActivity emailChangeFromTabletProfile() {
        RuntimeEnvironment.setQualifiers("+xlarge");
        AccountVC profile = profile(signInFromStart("vanya", "vanya123", MainVC.class), AccountVC.class);
        row(profile.findViewById(R.id.items), 0).findViewById(R.id.email).performClick();
        return follow(profile, ChangeEmailActivity.class);
    }

    @Test
    public void emptyEmailIsMarkedAndNotSent() {
        ChangeEmailActivity change = emailChangeFromTabletProfile();
        click(change, R.id.ChangeEmail);
        // With the field left empty, the field gets the error background and no update request is
        // recorded.
        assertEquals(R.drawable.error_background, background(change.findViewById(R.id.newEmail)));
        assertTrue(!server.calls().contains("POST /api/v1/app/student/update_student_email"));
    }

    @Test
    public void slowEmailChangeDoesNotHoldTheScreen() {
        ChangeEmailActivity change = emailChangeFromTabletProfile();
        type(change, R.id.newEmail, "vanya@example.ru");
        // The click is made while the email update request is stalled, and stalled performs the
        // checks on the screen.
        stalled("POST /api/v1/app/student/update_student_email", () -> change.findViewById(R.id.ChangeEmail).performClick());
    }

    @Test
    public void premiumButtonsHideWhenNoPriceListCanBeHad() {
        RuntimeEnvironment.setQualifiers("+xlarge");
        // free_school is set on the stored student before sign-in. For such a student both premium
        // buttons in the maths row are expected to be gone.
        server.student("vanya").addProperty("free_school", true);
        AccountVC profile = profile(signInFromStart("vanya", "vanya123", MainVC.class), AccountVC.class);
        View maths = row(profile.findViewById(R.id.items), 1);
        assertEquals(View.GONE, maths.findViewById(R.id.toPremium).getVisibility());
        assertEquals(View.GONE, maths.findViewById(R.id.toPremiumPeriod).getVisibility());
    }

    @Test
    public void passedOlympiadsFilterAndOpenTheChosenHeadsGames() {
        PassedOlympVC olympiads = tile(signInFromStart("vanya", "vanya123", MainVC.class), 6, PassedOlympVC.class);
        ListView rows = olympiads.findViewById(R.id.itemlist);
        assertEquals("Олимпиада Дино", text(row(rows, 3), R.id.text));
        // Before filtering, row 4 holds a grid of entries whose first cell shows its status view.
        assertEquals(View.VISIBLE, cell(row(rows, 4), 0).findViewById(R.id.status).getVisibility());
        ((RadioButton) row(rows, 2).findViewById(R.id.high)).setChecked(true);
        settle();
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("Олимпиада по Математике", text(row(rows, 3), R.id.text));
        // The first entry in row 4 opens its games. There, row 1 is the round title and row 3 is a
        // horizontal row whose first child is the first task.
        cell(row(rows, 4), 0).performClick();
        PassedOlympGamesVC games = follow(olympiads, PassedOlympGamesVC.class);
        ListView gameRows = games.findViewById(R.id.itemlist);
        assertEquals("Математика, отборочный тур", text(row(gameRows, 1), R.id.text));
        View game = ((LinearLayout) row(gameRows, 3)).getChildAt(0);
        assertEquals("Задача 1", text(game, R.id.text));
        game.performClick();
        // Tapping a task starts a screen whose URL extra is ApiFactory.UCHI_SERVER_URL plus the
        // passed-olympiad path and id.
        assertEquals(ApiFactory.UCHI_SERVER_URL + "/passed_olympiads/3",
                shadowOf(games).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void portfolioDownloadsWithCookiesAndOpensTheGeneratedDiploma() {
        // Write permission is granted before the portfolio opens, since both diploma actions below
        // save files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Portfolio portfolio = tile(signInFromStart("vanya", "vanya123", MainVC.class), 5, Portfolio.class);
        ListView rows = portfolio.findViewById(R.id.itemlist);
        // Row 1 is the school-year heading. Row 2 is a section whose child 0 is its month title
        // and whose children 1 and 2 are diplomas.
        assertEquals("2018-2019 учебный год", text(row(rows, 1), R.id.text));
        LinearLayout section = (LinearLayout) row(rows, 2);
        assertEquals("Май", text(section.getChildAt(0), R.id.text));
        // The first diploma is queued with DownloadManager as exactly one request, and its headers
        // must carry the _auth cookie.
        section.getChildAt(1).findViewById(R.id.dowloadBtn).performClick();
        DownloadManager manager = (DownloadManager) portfolio.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // getRequest takes a long index, hence count − 1 + 0L to reach the last queued request.
        List<Pair<String, String>> headers = shadowOf(shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1 + 0L)).getRequestHeaders();
        assertTrue(headers.toString().contains("_auth="));

        // The second diploma is generated instead of downloaded. After settle the app starts a
        // chooser that wraps an ACTION_VIEW intent for the saved PDF, and that file must be
        // non-empty on disk.
        section.getChildAt(2).findViewById(R.id.dowloadBtn).performClick();
        settle();
        Intent chooser = shadowOf(portfolio).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("certificate-uchi.pdf"));
        assertTrue(new File(view.getData().getPath()).length() > 0);
    }

    @Test
    public void portfolioSectionsGetTabsEvenWithShortTitles() {
        JsonArray rewards = server.student("vanya").getAsJsonArray("rewards");
        // The first reward section is copied by parsing its JSON text, so editing the copy's title
        // leaves the original untouched. The copy is then appended as a second section.
        JsonObject autumn = new JsonParser().parse(rewards.get(0).toString()).getAsJsonObject();
        autumn.addProperty("title", "Осень");
        rewards.add(autumn);
        Portfolio portfolio = tile(signInFromStart("vanya", "vanya123", MainVC.class), 5, Portfolio.class);
        // Each section gets a tab in the helper bar, the short title included. The first tab shows
        // the year range without the heading's suffix.
        ViewGroup tabs = portfolio.findViewById(R.id.helper);
        assertEquals("2018-2019", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Осень", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void failedOrSlowDiplomaGenerationClosesTheWait() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Generation info of the second diploma in the first month of the first section, which is
        // the one row 2, child 2 downloads. Its url is edited to steer the request.
        JsonObject generation = server.student("vanya").getAsJsonArray("rewards").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("items").get(1).getAsJsonObject()
                .getAsJsonObject("pdfGenerationInfo");
        generation.addProperty("url", "{H}/pdf/none");
        Portfolio portfolio = tile(signInFromStart("vanya", "vanya123", MainVC.class), 5, Portfolio.class);
        View download = ((LinearLayout) row(portfolio.findViewById(R.id.itemlist), 2)).getChildAt(2).findViewById(R.id.dowloadBtn);
        download.performClick();
        settle();
        // After the failed generation the wait dialog is closed and no viewer is started.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(portfolio).getNextStartedActivity());
        generation.addProperty("url", "{H}/pdf/generate");
        // With the url pointing at the generator again, the same button is tapped while that POST
        // is stalled.
        stalled("POST /pdf/generate", download::performClick);
    }

    @Test
    public void portfolioWithoutDiplomasShowsThePlaceholder() {
        // This account has no diplomas, so the list has two rows, and row 1 lacks the text view
        // that section rows carry.
        Portfolio portfolio = tile(signInFromStart("masha", "masha123", MainVC.class), 5, Portfolio.class);
        ListView rows = portfolio.findViewById(R.id.itemlist);
        assertEquals(2, rows.getAdapter().getCount());
        assertNull(row(rows, 1).findViewById(R.id.text));
    }
}
