/*
 * Drives the subscription shop and card checkout through the app's own screens under Robolectric,
 * using the AppTest helpers and a StubServer whose charge answer depends on the paid field. Each
 * test signs in and reaches Shop, from the phone profile grid or the tablet profile list. It then
 * checks the three price cards, the extras handed to CloudActivity, the card form's field checks,
 * or what the server recorded for the student. The helpers run in a fixed order: phoneShop opens a
 * Shop, buy opens checkout from one of its cards, and fill or pay complete the form there.
 */
package ru.evtadex.uchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import ru.evtadex.uchi.Activity.CongratActivity;
import ru.evtadex.uchi.Activity.UnsucessActivity;
import ru.evtadex.uchi.Activity.Navigation.GameVC;
import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Activity.Navigation.Profile.AccountActivity;
import ru.evtadex.uchi.Activity.Navigation.Profile.AccountVC;
import ru.evtadex.uchi.Activity.shop.CloudActivity;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.NavBar;
import stubserver.StubServer;

public class ShopTest extends AppTest {

    /**
     * False unless a test sets it, so every test but the congratulation one gets an unpaid answer
     * to its charge.
     */
    private boolean paid;

    @Override
    protected StubServer newServer() {
        // Only here may the stand-in's billing answer paid.
        return new StubServer() {
            @Override
            protected boolean chargeSucceeds() {
                // Reads the field when the charge arrives rather than copying it when the server
                // is built, so a test that assigns paid in its body still changes the answer.
                return paid;
            }
        };
    }

    /** The phone shop, opened from the profile's card of the given subject. */
    private Shop phoneShop(int subject) {
        // The subject argument is a cell position in the profile's subject grid, and the shop
        // opens with that subject chosen: position 2 leaves the shop's spinner at item 2.
        MainVC home = signInFromStart("vanya", "vanya123", MainVC.class);
        // The name field in the nav bar is what opens the profile.
        NavBar.bar.findViewById(R.id.fio).performClick();
        settle();
        AccountActivity profile = follow(home, AccountActivity.class);
        GridView subjects = profile.findViewById(R.id.subjectlist);
        cell(subjects, subject).findViewById(R.id.btn).performClick();
        settle();
        return follow(profile, Shop.class);
    }

    /**
     * Reads one text field inside one of the three price cards, leftLayout, centerLayout or
     * rightLayout.
     */
    private static String card(Shop shop, int card, int field) {
        return text(shop.findViewById(card), field);
    }

    /**
     * Only used here with the left, monthly card; the centre card's button opens a bundle chooser
     * popup instead of a new screen.
     */
    private CloudActivity buy(Shop shop, int card) {
        shop.findViewById(card).findViewById(R.id.toCloudBtn).performClick();
        settle();
        return follow(shop, CloudActivity.class);
    }

    private static void pay(CloudActivity cloud, String number, String month, String year, String cvv, String owner) {
        fill(cloud, number, month, year, cvv, owner);
        click(cloud, R.id.btnCharge);
    }

    /**
     * The number must have at least 12 characters or substring throws; a 12-digit number leaves
     * the fourth box empty, because substring(12) of a 12-character string is empty.
     */
    private static void fill(CloudActivity cloud, String number, String month, String year, String cvv, String owner) {
        type(cloud, R.id.num1, number.substring(0, 4));
        type(cloud, R.id.num2, number.substring(4, 8));
        type(cloud, R.id.num3, number.substring(8, 12));
        type(cloud, R.id.num4, number.substring(12));
        type(cloud, R.id.month, month);
        type(cloud, R.id.year, year);
        type(cloud, R.id.edtCardCvv, cvv);
        type(cloud, R.id.edtCardHolderName, owner);
        // The form ignores a second press within five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /**
     * Null when the field carries no error.
     */
    private static CharSequence error(Activity a, int field) {
        return ((EditText) a.findViewById(field)).getError();
    }

    @Test
    public void phoneShopPricesTheChosenSubjectAndRepricesOnChange() {
        // Subject 2 prices the left card per month, the centre card per month over a year, and the
        // right card as a single total.
        Shop shop = phoneShop(2);
        Spinner subjects = shop.findViewById(R.id.programm);
        assertEquals(2, subjects.getSelectedItemPosition());
        assertEquals("890₽ / месяц", card(shop, R.id.leftLayout, R.id.curPrice));
        assertEquals("К оплате: 890₽", card(shop, R.id.leftLayout, R.id.toPay));
        assertEquals("До 30 июня 2027", card(shop, R.id.leftLayout, R.id.oldPrice));
        assertEquals("582₽ / месяц", card(shop, R.id.centerLayout, R.id.curPrice));
        assertEquals("До 30 мая 2028", card(shop, R.id.centerLayout, R.id.oldPrice));
        assertEquals("К оплате: 4490₽", card(shop, R.id.rightLayout, R.id.toPay));
        // Switching the spinner must reprice every card, shown here by the left price and the
        // centre total both changing.
        subjects.setSelection(0);
        settle();
        assertEquals("990₽ / месяц", card(shop, R.id.leftLayout, R.id.curPrice));
        assertEquals("К оплате: 7990₽", card(shop, R.id.centerLayout, R.id.toPay));
    }

    @Test
    public void tabletShopUsesRadioButtonsAndShowsTheSale() {
        // The xlarge qualifier loads the tablet layouts: the profile becomes AccountVC with a
        // list, and the shop picks subjects with radio buttons instead of a spinner.
        RuntimeEnvironment.setQualifiers("+xlarge");
        MainVC home = signInFromStart("vanya", "vanya123", MainVC.class);
        NavBar.bar.findViewById(R.id.fio).performClick();
        settle();
        AccountVC profile = follow(home, AccountVC.class);
        ListView rows = profile.findViewById(R.id.items);
        // Row 2's premium button opens the shop with the matching radio button checked.
        row(rows, 2).findViewById(R.id.toPremium).performClick();
        settle();
        Shop shop = follow(profile, Shop.class);
        RadioGroup subjects = shop.findViewById(R.id.group);
        assertEquals(R.id.rus_checkbox, subjects.getCheckedRadioButtonId());
        // While a sale applies, the total shows the sale price followed by the regular one, and
        // the red strike line is visible; the math subject has no sale, so its line turns
        // invisible.
        assertEquals("К оплате: 2500₽ 5990₽", card(shop, R.id.centerLayout, R.id.toPay));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.centerLayout).findViewById(R.id.redline).getVisibility());
        subjects.check(R.id.math_checkbox);
        settle();
        assertEquals("К оплате: 7990₽", card(shop, R.id.centerLayout, R.id.toPay));
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.centerLayout).findViewById(R.id.redline).getVisibility());
        // A subject without premium counts its dates from today, not from the premium one's end.
        subjects.check(R.id.eng_checkbox);
        assertEquals("До 30 июня 2027", card(shop, R.id.leftLayout, R.id.oldPrice));
        subjects.check(R.id.outw_checkbox);
        // The expected date is computed from today plus one month in Russian with a zero-padded
        // day, so this check holds on any run date.
        String month = LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("dd MMMM yyyy", new Locale("ru")));
        assertEquals("До " + month, card(shop, R.id.leftLayout, R.id.oldPrice));
    }

    @Test
    public void monthCardGoesStraightToCheckout() {
        Shop shop = phoneShop(0);
        ((CheckBox) shop.findViewById(R.id.leftLayout).findViewById(R.id.checkbox)).setChecked(false);
        CloudActivity cloud = buy(shop, R.id.leftLayout);
        Intent checkout = cloud.getIntent();
        assertEquals("990", checkout.getStringExtra("Amount"));
        assertEquals("m1-math", checkout.getStringExtra("Type"));
        assertEquals("1", checkout.getStringExtra("Length"));
        // The default passed is true, so a missing extra fails this check just as a true one
        // would.
        assertTrue(!checkout.getBooleanExtra("Subscription", true));
        assertEquals(cloud.getString(R.string.subscription_month), text(cloud.getWindow().getDecorView(), R.id.headerText));
        assertEquals("Сумма к оплате 990 ₽", text(cloud.getWindow().getDecorView(), R.id.costText));
        // The card form is shown whatever Google Pay answers.
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void yearCardOffersBundlesAndPricesTheChosenOnes() {
        Shop shop = phoneShop(2);
        shop.findViewById(R.id.centerLayout).findViewById(R.id.toCloudBtn).performClick();
        settle();
        // The chooser is a popup window, not an activity, so it is found through the application's
        // latest popup.
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup others = chooser.findViewById(R.id.subjectsLayout);
        // Child 4 of the bundle list is the world subject, checked by its title before use.
        View world = others.getChildAt(4);
        assertEquals("Окружающий мир", text(world, R.id.title));
        assertEquals("4990 ₽", text(world, R.id.checkbox));
        assertEquals("Дополнительно 0 предметов за 0 ₽", text(chooser, R.id.resultTextLabel));
        ((CheckBox) world.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals("Дополнительно один предмет за 4990 ₽", text(chooser, R.id.resultTextLabel));
        assertEquals("9490 ₽", text(chooser, R.id.totalprice));
        chooser.findViewById(R.id.btnSubmit).performClick();
        settle();
        // The submit button starts checkout directly from the shop, with the combined price as a
        // string and a 12-month length.
        Intent checkout = shadowOf(shop).getNextStartedActivity();
        assertEquals(CloudActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("9490", checkout.getStringExtra("Amount"));
        assertEquals("b3", checkout.getStringExtra("Type"));
        assertEquals("12", checkout.getStringExtra("Length"));
    }

    @Test
    public void cardFormChecksEachFieldAndTheNumber() {
        CloudActivity cloud = buy(phoneShop(0), R.id.leftLayout);
        // Each call breaks one field and keeps the rest valid; the 12-digit number leaves the last
        // box empty.
        pay(cloud, "424242424242", "12", "30", "123", "IVAN PETROV");
        assertEquals(cloud.getString(R.string.error_card_number), error(cloud, R.id.num1));
        // Month 13 is rejected where 12 is accepted; year 20 and a two-digit cvv are rejected
        // where 30 and three digits pass.
        pay(cloud, "4242424242424242", "13", "30", "123", "IVAN PETROV");
        assertEquals(cloud.getString(R.string.error_card_month), error(cloud, R.id.month));
        pay(cloud, "4242424242424242", "12", "20", "123", "IVAN PETROV");
        assertEquals(cloud.getString(R.string.error_card_year), error(cloud, R.id.year));
        pay(cloud, "4242424242424242", "12", "30", "12", "IVAN PETROV");
        assertEquals(cloud.getString(R.string.error_card_cvv), error(cloud, R.id.edtCardCvv));
        pay(cloud, "4242424242424242", "12", "30", "123", "IV");
        assertEquals(cloud.getString(R.string.error_card_owner), error(cloud, R.id.edtCardHolderName));
        ((EditText) cloud.findViewById(R.id.num1)).setError(null);
        // Differs from the accepted number only in its last digit, so it is rejected by a check on
        // the digits, not on their length.
        pay(cloud, "4242424242424241", "12", "30", "123", "IVAN PETROV");
        assertEquals(cloud.getString(R.string.error_card_number), error(cloud, R.id.num1));
        // No rejected form may reach the server or open another screen.
        assertTrue(!server.calls().contains("POST /api/v1/app/payments/charge_cloudpayment"));
        assertNull(shadowOf(cloud).getNextStartedActivity());
    }

    @Test
    public void validCardIsChargedAndTheUnpaidAnswerShowsFailure() {
        CloudActivity cloud = buy(phoneShop(0), R.id.leftLayout);
        // With paid false the server declines, so checkout moves to the failure screen.
        pay(cloud, "4242424242424242", "12", "30", "123", "IVAN PETROV");
        follow(cloud, UnsucessActivity.class);
        JsonObject charge = server.student("vanya").getAsJsonArray("charges").get(0).getAsJsonObject();
        assertEquals(990, charge.get("amount").getAsInt());
        assertEquals("m1-math", charge.get("payment_type").getAsString());
        // The left card's box starts checked, so this purchase is a subscription; the server
        // stores the flag as a string.
        assertEquals("true", charge.get("subscribe").getAsString());
        // The card data goes to the server as a non-empty cryptogram.
        assertTrue(!charge.get("cryptogram").getAsString().isEmpty());
    }

    @Test
    public void slowChargeGivesTheFormBack() {
        CloudActivity cloud = buy(phoneShop(0), R.id.leftLayout);
        fill(cloud, "4242424242424242", "12", "30", "123", "IVAN PETROV");
        // The charge request is held while the button is pressed; once it ends without an answer,
        // the card data view must be enabled again so the user can retry.
        stalled("POST /api/v1/app/payments/charge_cloudpayment", () -> cloud.findViewById(R.id.btnCharge).performClick());
        assertTrue(cloud.findViewById(R.id.cardDataView).isEnabled());
    }

    @Test
    public void paidAnswerCongratulatesAndLeadsHome() {
        // Set before buying so the server's charge answer is paid.
        paid = true;
        CloudActivity cloud = buy(phoneShop(0), R.id.leftLayout);
        pay(cloud, "4242424242424242", "12", "30", "123", "IVAN PETROV");
        CongratActivity congrat = follow(cloud, CongratActivity.class);
        assertEquals("Оплата прошла успешно", text(congrat.getWindow().getDecorView(), R.id.congratMessage));
        click(congrat, R.id.toMainButton);
        follow(congrat, MainVC.class);
    }

    @Test
    public void gameIsBoughtAtItsListPrice() {
        MainVC home = signInFromStart("vanya", "vanya123", MainVC.class);
        // Cell 4 of row 2 in the home list opens a game page.
        cell(row(home.findViewById(R.id.itemlist), 2), 4).performClick();
        settle();
        GameVC page = follow(home, GameVC.class);
        WebView web = page.findViewById(R.id.wv);
        // Calling the web view client directly acts like a tap on the game's link inside the page,
        // which leads to checkout at the game's list price.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://x/games/game__pentamino");
        settle();
        CloudActivity cloud = follow(page, CloudActivity.class);
        assertEquals("Сумма к оплате 129 ₽", text(cloud.getWindow().getDecorView(), R.id.costText));
        assertEquals(cloud.getString(R.string.subscription_pentamino), text(cloud.getWindow().getDecorView(), R.id.headerText));
        pay(cloud, "4242424242424242", "12", "30", "123", "IVAN PETROV");
        follow(cloud, UnsucessActivity.class);
        assertEquals(129, server.student("vanya").getAsJsonArray("charges").get(0).getAsJsonObject().get("amount").getAsInt());
    }
}
