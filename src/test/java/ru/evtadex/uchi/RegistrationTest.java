/*
 * Exercises the sign-up paths reached through the login screen's registration link. The teacher
 * path runs through the form, congratulations, personal data, school and class screens. The parent
 * path fills in the child's data and then the parent's own, and ends as either parent or child. A
 * third path registers a parent by the child's invite code. Tests type and pick values, follow
 * each started screen and finally read the records the server object holds. On phones the role
 * choice is ChooseRegistrationMobile with one button per role section, and with the xlarge
 * qualifier it is ChooseRegistration. Failure tests check error backgrounds or messages and that
 * no request or screen followed, and slow tests click while one named request is stalled.
 */
package ru.evtadex.uchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Activity.MainActivity;
import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Activity.registration.ChooseRegistration;
import ru.evtadex.uchi.Activity.registration.ChooseRegistrationMobile;
import ru.evtadex.uchi.Activity.registration.CongratTeacherRegistration;
import ru.evtadex.uchi.Activity.registration.ParentInviteCodeReg;
import ru.evtadex.uchi.Activity.registration.ParentRegistration;
import ru.evtadex.uchi.Activity.registration.ParentRegistrationChild;
import ru.evtadex.uchi.Activity.registration.ParentRegistrationConfirm;
import ru.evtadex.uchi.Activity.registration.ParentRegistrationCongrat;
import ru.evtadex.uchi.Activity.registration.ParentRegistrationSelectActivity;
import ru.evtadex.uchi.Activity.registration.ParentRegistrationSelf;
import ru.evtadex.uchi.Activity.registration.TeacherRegistrationActivity;
import ru.evtadex.uchi.Activity.registration.TeacherRegistrationClass;
import ru.evtadex.uchi.Activity.registration.TeacherRegistrationNewSchool;
import ru.evtadex.uchi.Activity.registration.TeacherRegistrationSchool;
import ru.evtadex.uchi.Activity.registration.TeacherRegistrationSelf;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.NavBar;

public class RegistrationTest extends AppTest {

    /** Opens role choice from the login screen's link. */
    private <T extends Activity> T roleChoice(Class<T> expected) {
        // The caller passes the role-choice class that the current qualifiers lead to, and follow
        // fails on any other.
        LoginActivity login = follow(launch(), LoginActivity.class);
        click(login, R.id.toRegistration);
        return follow(login, expected);
    }

    /**
     * Each role section holds its own btn, so the section id picks the role. settle lets the
     * click's work finish before the caller follows.
     */
    private static void chooseRole(ChooseRegistrationMobile choice, int section) {
        choice.findViewById(section).findViewById(R.id.btn).performClick();
        settle();
    }

    /** Picks an entry of a lookup field's list, as a tap on it in the drop-down does. */
    private static void pick(AutoCompleteTextView field, String entry) {
        ListAdapter adapter = field.getAdapter();
        // The match is made on each item's toString, so entries must be given exactly as the
        // adapter prints them.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(entry)) {
                // No drop-down is open in the test, so the item-click listener is called directly
                // with a throwaway ListView on the same adapter. The id passed is the position.
                ListView list = new ListView(field.getContext());
                list.setAdapter(adapter);
                // Passing false to setText sets the field's text without filtering its list.
                field.setText(entry, false);
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                settle();
                return;
            }
        }
        // Ending here names the missing entry rather than letting a later check fail for an
        // unclear reason.
        throw new AssertionError(entry + " is not offered");
    }

    private static void select(Spinner spinner, String entry) {
        // Matches entries by toString like pick, then settles so any work the selection starts has
        // run.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(entry)) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError(entry + " is not offered");
    }

    /**
     * The title text is the mytext view in the support action bar's custom view, which is why the
     * cast to AppCompatActivity is needed.
     */
    private static String title(Activity a) {
        return ((TextView) ((android.support.v7.app.AppCompatActivity) a).getSupportActionBar().getCustomView()
                .findViewById(R.id.mytext)).getText().toString();
    }

    @Test
    public void tabletOffersTheTabletChoice() {
        RuntimeEnvironment.setQualifiers("+xlarge");
        ChooseRegistration choice = roleChoice(ChooseRegistration.class);
        click(choice, R.id.toEducator);
        assertEquals("Регистрация воспитателя", title(follow(choice, TeacherRegistrationActivity.class)));
        click(choice, R.id.toParent);
        follow(choice, ParentRegistration.class);
    }

    @Test
    public void phoneChoiceWorksInBothOrientations() {
        ChooseRegistrationMobile choice = roleChoice(ChooseRegistrationMobile.class);
        chooseRole(choice, R.id.kinder);
        assertEquals("Регистрация воспитателя", title(follow(choice, TeacherRegistrationActivity.class)));
        // The orientation is flipped from whatever it is now and handed straight to
        // onConfigurationChanged. The same activity must then still open the teacher and parent
        // paths.
        Configuration turned = new Configuration(choice.getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        choice.onConfigurationChanged(turned);
        chooseRole(choice, R.id.teacher);
        assertEquals("Регистрация учителя", title(follow(choice, TeacherRegistrationActivity.class)));
        chooseRole(choice, R.id.parent);
        follow(choice, ParentRegistration.class);
    }

    private TeacherRegistrationActivity teacherForm() {
        ChooseRegistrationMobile choice = roleChoice(ChooseRegistrationMobile.class);
        chooseRole(choice, R.id.teacher);
        return follow(choice, TeacherRegistrationActivity.class);
    }

    /**
     * Submits the filled personal data screen and returns the school screen that follows.
     */
    private TeacherRegistrationSchool teacherUpToSchool(String email) {
        TeacherRegistrationSelf self = teacherUpToProfile(email);
        click(self, R.id.toNext);
        return follow(self, TeacherRegistrationSchool.class);
    }

    /** Nina's school screen with Москва and its approved school № 57 picked from the lists. */
    private TeacherRegistrationSchool moscowSchoolChosen() {
        TeacherRegistrationSchool school = teacherUpToSchool("nina@example.ru");
        pick((AutoCompleteTextView) school.findViewById(R.id.regions), "Москва");
        // The school field is given one character and settled before picking, so its list has
        // entries to match.
        type(school, R.id.schoolname, "7");
        settle();
        pick((AutoCompleteTextView) school.findViewById(R.id.schoolname), "№ 57");
        return school;
    }

    /**
     * Follows the teacher path to the personal data screen with every field filled in but not
     * submitted. Both email fields hold the same address and the password has seven characters.
     */
    private TeacherRegistrationSelf teacherUpToProfile(String email) {
        TeacherRegistrationActivity form = teacherForm();
        type(form, R.id.email1, email);
        type(form, R.id.email2, email);
        type(form, R.id.pass, "secret1");
        click(form, R.id.toNext);
        CongratTeacherRegistration congrat = follow(form, CongratTeacherRegistration.class);
        click(congrat, R.id.toNext);
        TeacherRegistrationSelf self = follow(congrat, TeacherRegistrationSelf.class);
        type(self, R.id.name, "Нина");
        type(self, R.id.surname, "Орлова");
        type(self, R.id.patronymic, "Ивановна");
        type(self, R.id.phone, "+79992223344");
        return self;
    }

    @Test
    public void teacherRegistersWithApprovedSchoolAndClass() {
        TeacherRegistrationSchool school = moscowSchoolChosen();
        // Picking the approved school fills its full name into desc.
        assertEquals("ГБОУ Школа № 57", ((EditText) school.findViewById(R.id.desc)).getText().toString());
        click(school, R.id.toNext);
        TeacherRegistrationClass group = follow(school, TeacherRegistrationClass.class);
        // The programme entry for class 2 is stored as learning_level_id 3, and the typed letter
        // is stored upper-cased, as the checks below show.
        select((Spinner) group.findViewById(R.id.programm), "2 класс");
        type(group, R.id.classnum, "2");
        type(group, R.id.letter, "б");
        click(group, R.id.toNext);
        follow(group, MainActivity.class);

        JsonObject teacher = server.adult("nina@example.ru");
        assertEquals("Орлова", teacher.getAsJsonObject("profile").get("last_name").getAsString());
        // The picked school is stored by its id, and the surname from the personal data screen
        // ends up in the profile.
        assertEquals("123", teacher.getAsJsonObject("school").get("id").getAsString());
        JsonObject created = teacher.getAsJsonArray("groups").get(0).getAsJsonObject();
        assertEquals("3", created.get("learning_level_id").getAsString());
        assertEquals("Б", created.get("letter").getAsString());
        // The new account then signs in from a fresh login screen and reaches MainActivity.
        follow(signIn(open(LoginActivity.class, null), "nina@example.ru", "secret1"), MainActivity.class);
    }

    @Test
    public void teacherAddsANewSchoolAndAClassByName() {
        TeacherRegistrationSchool school = teacherUpToSchool("oleg@example.ru");
        pick((AutoCompleteTextView) school.findViewById(R.id.regions), "Московская область");
        // notFound opens the new-school screen for the picked region.
        click(school, R.id.notFound);
        TeacherRegistrationNewSchool added = follow(school, TeacherRegistrationNewSchool.class);
        type(added, R.id.city, "Химки");
        settle();
        type(added, R.id.schoolname, "Лицей 3");
        type(added, R.id.desc, "Лицей № 3 г. Химки");
        // Coming back from another screen keeps what was typed.
        reenter(added);
        click(added, R.id.toNext);
        TeacherRegistrationClass group = follow(added, TeacherRegistrationClass.class);
        select((Spinner) group.findViewById(R.id.programm), "Подготовка к школе");
        // change switches the class screen to a free-form name, which is sent as the group's name.
        click(group, R.id.change);
        type(group, R.id.full_name_class, "Кружок");
        click(group, R.id.toNext);
        follow(group, MainActivity.class);
        JsonObject teacher = server.adult("oleg@example.ru");
        // A school added by name is stored with popup set to true.
        assertEquals("true", teacher.getAsJsonObject("school").get("popup").getAsString());
        // The city typed in full, without the list, is sent by its id.
        assertEquals(KHIMKI, teacher.getAsJsonObject("school").get("fias_addrobj_aoguid").getAsString());
        assertEquals("Кружок", teacher.getAsJsonArray("groups").get(0).getAsJsonObject().get("name").getAsString());
    }

    /**
     * The city id the server is expected to receive for the city typed in full.
     */
    private static final String KHIMKI = "7c2b6a2e-9d9f-4d4e-9a3e-3b0e7f6c1a21";

    /**
     * Counts every recorded call whose path ends in /cities, whatever its method.
     */
    private int cityLookups() {
        int n = 0;
        for (String call : server.calls()) if (call.endsWith("/cities")) n++;
        return n;
    }

    @Test
    public void schoolCityTypedInFullIsLookedUpOnceAndPassedOn() {
        TeacherRegistrationSchool school = teacherUpToSchool("oleg@example.ru");
        pick((AutoCompleteTextView) school.findViewById(R.id.regions), "Московская область");
        // The region is picked twice before counting. Typing the city afterwards must still cause
        // exactly one lookup, not one per pick.
        pick((AutoCompleteTextView) school.findViewById(R.id.regions), "Московская область");
        int before = cityLookups();
        type(school, R.id.city, "Химки");
        settle();
        assertEquals(before + 1, cityLookups());
        click(school, R.id.notFound);
        // The id found for the typed city travels to the new-school screen as the City extra.
        assertEquals(KHIMKI, shadowOf(school).getNextStartedActivity().getStringExtra("City"));
    }

    @Test
    public void otherRegionNeedsItsCity() {
        TeacherRegistrationSchool school = teacherUpToSchool("oleg@example.ru");
        // With the other-region entry a country is typed but no city, so Next marks the city field
        // and no school is created.
        pick((AutoCompleteTextView) school.findViewById(R.id.regions), "Другой");
        type(school, R.id.country, "Беларусь");
        type(school, R.id.schoolname, "Лицей 3");
        type(school, R.id.desc, "Лицей № 3");
        click(school, R.id.toNext);
        assertEquals(R.drawable.error_background, background(school.findViewById(R.id.city)));
        assertFalse(server.calls().contains("POST /api/v1/app/teachers/create_school"));
    }

    @Test
    public void newSchoolWithATypedRegionAsksForTheCity() {
        TeacherRegistrationSchool school = teacherUpToSchool("oleg@example.ru");
        click(school, R.id.notFound);
        TeacherRegistrationNewSchool added = follow(school, TeacherRegistrationNewSchool.class);
        // Here the region is typed on the new-school screen rather than picked, and the city is
        // still required.
        type(added, R.id.regions, "Московская область");
        type(added, R.id.schoolname, "Лицей 3");
        type(added, R.id.desc, "Лицей № 3");
        click(added, R.id.toNext);
        assertEquals(R.drawable.error_background, background(added.findViewById(R.id.city)));
        assertFalse(server.calls().contains("POST /api/v1/app/teachers/create_school"));
    }

    @Test
    public void classScreenWithoutLevelsRefusesNext() {
        TeacherRegistrationSchool school = moscowSchoolChosen();
        // The levels request is stalled before the class screen opens. With no programme chosen,
        // Next flags programm and no group is created.
        server.stall("GET /api/v1/app/learning_levels");
        click(school, R.id.toNext);
        TeacherRegistrationClass group = follow(school, TeacherRegistrationClass.class);
        type(group, R.id.classnum, "2");
        type(group, R.id.letter, "б");
        click(group, R.id.toNext);
        assertEquals(R.drawable.error_background, background(group.findViewById(R.id.programm)));
        assertFalse(server.calls().contains("POST /api/v1/app/teachers/create_group"));
    }

    @Test
    public void slowTeacherSignUpDoesNotHoldTheForm() {
        TeacherRegistrationActivity form = teacherForm();
        type(form, R.id.email1, "nina@example.ru");
        type(form, R.id.email2, "nina@example.ru");
        type(form, R.id.pass, "secret1");
        // The sign-up click runs while the teacher POST is stalled, and stalled performs the
        // checks.
        stalled("POST /api/v1/app/teachers", () -> form.findViewById(R.id.toNext).performClick());
    }

    @Test
    public void slowTeacherProfileDoesNotHoldTheScreen() {
        TeacherRegistrationSelf self = teacherUpToProfile("nina@example.ru");
        stalled("POST /api/v1/app/teachers/create_profile", () -> self.findViewById(R.id.toNext).performClick());
    }

    @Test
    public void slowClassStepDoesNotHoldTheScreen() {
        TeacherRegistrationSchool school = moscowSchoolChosen();
        click(school, R.id.toNext);
        TeacherRegistrationClass group = follow(school, TeacherRegistrationClass.class);
        select((Spinner) group.findViewById(R.id.programm), "2 класс");
        type(group, R.id.classnum, "2");
        type(group, R.id.letter, "б");
        stalled("POST /api/v1/app/teachers/create_group", () -> group.findViewById(R.id.toNext).performClick());
    }

    @Test
    public void teacherFormChecksItsFields() {
        TeacherRegistrationActivity form = teacherForm();
        type(form, R.id.email1, "a@example.ru");
        type(form, R.id.email2, "b@example.ru");
        // Mismatched addresses and a one-character password: email2 gets the error background and
        // nothing is posted.
        type(form, R.id.pass, "x");
        click(form, R.id.toNext);
        assertEquals(R.drawable.error_background, background(form.findViewById(R.id.email2)));
        assertFalse(server.calls().contains("POST /api/v1/app/teachers"));
        // An address already in use: the server refuses and the error lines show.
        type(form, R.id.email1, "teacher@example.ru");
        type(form, R.id.email2, "teacher@example.ru");
        click(form, R.id.toNext);
        // The error lines become visible only after the server's refusal, and no screen is
        // started.
        assertEquals(View.VISIBLE, form.findViewById(R.id.erroeLine1).getVisibility());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void teacherProfileMarksAnEmptyField() {
        TeacherRegistrationActivity form = teacherForm();
        type(form, R.id.email1, "pavel@example.ru");
        type(form, R.id.email2, "pavel@example.ru");
        type(form, R.id.pass, "secret1");
        click(form, R.id.toNext);
        CongratTeacherRegistration congrat = follow(form, CongratTeacherRegistration.class);
        click(congrat, R.id.toNext);
        TeacherRegistrationSelf self = follow(congrat, TeacherRegistrationSelf.class);
        type(self, R.id.name, "Павел");
        type(self, R.id.surname, "Жуков");
        type(self, R.id.phone, "+79990001122");
        // Patronymic is left empty here and the other fields are filled.
        click(self, R.id.toNext);
        assertEquals(R.drawable.error_background, background(self.findViewById(R.id.patronymic)));
        // The filled name keeps the normal shop_cell_background while the empty patronymic is
        // marked.
        assertEquals(R.drawable.shop_cell_background, background(self.findViewById(R.id.name)));
        assertNull(shadowOf(self).getNextStartedActivity());
    }

    /**
     * Parent path from the phone role choice to the child data screen, through toRegistration on
     * the parent start screen.
     */
    private ParentRegistrationChild childForm() {
        ChooseRegistrationMobile choice = roleChoice(ChooseRegistrationMobile.class);
        chooseRole(choice, R.id.parent);
        ParentRegistration start = follow(choice, ParentRegistration.class);
        click(start, R.id.toRegistration);
        return follow(start, ParentRegistrationChild.class);
    }

    /**
     * Fills in the child's class, gender, name and surname and returns the parent's own data
     * screen.
     */
    private ParentRegistrationSelf parentForm() {
        ParentRegistrationChild child = childForm();
        select((Spinner) child.findViewById(R.id.childClass), "2 класс");
        select((Spinner) child.findViewById(R.id.childGender), "Девочка");
        type(child, R.id.childName, "Аня");
        type(child, R.id.childSurname, "Козлова");
        click(child, R.id.toRegistration);
        return follow(child, ParentRegistrationSelf.class);
    }

    /**
     * Submits complete parent data and returns the screen that offers to continue as parent or as
     * the child.
     */
    private ParentRegistrationSelectActivity registerParent() {
        ParentRegistrationSelf self = parentForm();
        type(self, R.id.selfName, "Ирина");
        type(self, R.id.selfSurname, "Козлова");
        type(self, R.id.selfMiddleName, "Олеговна");
        type(self, R.id.selfEmail, "irina@example.ru");
        type(self, R.id.selfPass, "pw12345");
        type(self, R.id.phone, "+79995556677");
        click(self, R.id.toRegistration);
        return follow(self, ParentRegistrationSelectActivity.class);
    }

    @Test
    public void parentRegistersAndContinuesAsParent() {
        ParentRegistrationSelectActivity select = registerParent();
        // The child's generated login is read off the screen and used to find the created student
        // on the server.
        String login = text(select.getWindow().getDecorView(), R.id.child_login);
        assertEquals("Аня", server.student(login).get("name").getAsString());
        assertEquals("irina@example.ru", text(select.getWindow().getDecorView(), R.id.email));
        click(select, R.id.toParent);
        follow(select, MainActivity.class);
    }

    @Test
    public void parentRegistersAndContinuesAsTheChild() {
        ParentRegistrationSelectActivity select = registerParent();
        click(select, R.id.toChild);
        ParentRegistrationConfirm confirm = follow(select, ParentRegistrationConfirm.class);
        click(confirm, R.id.toCongrat);
        ParentRegistrationCongrat congrat = follow(confirm, ParentRegistrationCongrat.class);
        click(congrat, R.id.toShop);
        Intent shop = shadowOf(congrat).getNextStartedActivity();
        assertEquals(Shop.class.getName(), shop.getComponent().getClassName());
        // Shop receives the child's student_id as AccountID, a price list containing month, and an
        // empty Email.
        assertEquals(server.student(text(select.getWindow().getDecorView(), R.id.child_login)).get("student_id").getAsString(),
                shop.getStringExtra("AccountID"));
        assertTrue(shop.getStringExtra("Prices").contains("month"));
        assertEquals("", shop.getStringExtra("Email"));
        click(congrat, R.id.toMainView);
        follow(congrat, MainVC.class);
        // The nav bar then shows the child's name and surname.
        assertEquals("Аня Козлова", text(NavBar.bar, R.id.fio));
    }

    @Test
    public void slowParentSignUpDoesNotHoldTheForm() {
        ParentRegistrationSelf self = parentForm();
        type(self, R.id.selfName, "Ирина");
        type(self, R.id.selfEmail, "irina@example.ru");
        type(self, R.id.selfPass, "pw12345");
        // The parent sign-up POST is stalled while the form is submitted with only name, email and
        // password filled.
        stalled("POST /api/v1/app/parent2s/create_self_education_parent", () -> self.findViewById(R.id.toRegistration).performClick());
    }

    @Test
    public void slowChildSignInDoesNotHoldTheScreen() {
        ParentRegistrationSelectActivity select = registerParent();
        // Continuing as the child signs in through POST /login, which is stalled here.
        stalled("POST /login", () -> select.findViewById(R.id.toChild).performClick());
    }

    @Test
    public void childFormMarksAnEmptyName() {
        ParentRegistrationChild child = childForm();
        select((Spinner) child.findViewById(R.id.childClass), "2 класс");
        select((Spinner) child.findViewById(R.id.childGender), "Мальчик");
        // Class and gender are chosen but no name, so childName is marked and no screen starts.
        click(child, R.id.toRegistration);
        assertEquals(R.drawable.error_background, background(child.findViewById(R.id.childName)));
        assertNull(shadowOf(child).getNextStartedActivity());
    }

    @Test
    public void parentFormRefusesEmptyNameBadAndTakenEmail() {
        ParentRegistrationSelf self = parentForm();
        type(self, R.id.selfEmail, "irina@example.ru");
        type(self, R.id.selfPass, "pw12345");
        // Three failures in turn. An empty name sets an error on the field. A malformed address is
        // refused before anything is posted. An address the server already knows comes back as
        // error_email_already.
        click(self, R.id.toRegistration);
        assertEquals("Введите имя", ((EditText) self.findViewById(R.id.selfName)).getError().toString());
        type(self, R.id.selfName, "Ирина");
        type(self, R.id.selfEmail, "irina@");
        click(self, R.id.toRegistration);
        assertEquals(self.getString(R.string.error_invalid_login), ((EditText) self.findViewById(R.id.selfEmail)).getError().toString());
        assertFalse(server.calls().contains("POST /api/v1/app/parent2s/create_self_education_parent"));
        type(self, R.id.selfEmail, "parent@example.ru");
        click(self, R.id.toRegistration);
        assertEquals(self.getString(R.string.error_email_already), ((EditText) self.findViewById(R.id.selfEmail)).getError().toString());
        assertNull(shadowOf(self).getNextStartedActivity());
    }

    /**
     * Shared by both invite tests. It fills in and submits the invite form, then checks that the
     * inviting student now has has_parent set and that the new adult's name is stored.
     */
    private void registerByInvite(ParentInviteCodeReg invite, String email) {
        type(invite, R.id.invite_surname, "Петрова");
        type(invite, R.id.invite_name, "Елена");
        type(invite, R.id.invite_parents, "Игоревна");
        type(invite, R.id.invite_email, email);
        type(invite, R.id.invite_pass, "pw54321");
        click(invite, R.id.toRegistration);
        follow(invite, MainActivity.class);
        assertTrue(server.student("vanya").get("has_parent").getAsBoolean());
        assertEquals("Елена", server.adult(email).get("name").getAsString());
    }

    @Test
    public void parentRegistersWithTheChildsCode() {
        ChooseRegistrationMobile choice = roleChoice(ChooseRegistrationMobile.class);
        chooseRole(choice, R.id.parent);
        ParentRegistration start = follow(choice, ParentRegistration.class);
        // An unknown code shows codeError and starts nothing. The valid code then opens the invite
        // form showing the child's name.
        type(start, R.id.invite_code, "NOSUCH");
        click(start, R.id.toSelfRegistration);
        assertEquals(View.VISIBLE, start.findViewById(R.id.codeError).getVisibility());
        assertNull(shadowOf(start).getNextStartedActivity());
        type(start, R.id.invite_code, "VANYA1");
        click(start, R.id.toSelfRegistration);
        ParentInviteCodeReg invite = follow(start, ParentInviteCodeReg.class);
        assertEquals("Ваня Петров", text(invite.getWindow().getDecorView(), R.id.childName));
        registerByInvite(invite, "elena@example.ru");
    }

    @Test
    public void slowInviteStepsDoNotHoldTheScreens() {
        ChooseRegistrationMobile choice = roleChoice(ChooseRegistrationMobile.class);
        chooseRole(choice, R.id.parent);
        ParentRegistration start = follow(choice, ParentRegistration.class);
        type(start, R.id.invite_code, "VANYA1");
        stalled("POST /api/v1/app/parent2s/check_code", () -> start.findViewById(R.id.toSelfRegistration).performClick());
        // The invite screen's own load is stalled, so the screen is built directly from an intent
        // carrying InvCode. The one-element array lets the lambda hand the built activity out.
        Intent invite = new Intent(start, ParentInviteCodeReg.class).putExtra("InvCode", "VANYA1");
        ParentInviteCodeReg[] screen = new ParentInviteCodeReg[1];
        stalled("GET /guests/parent2s/new", () -> screen[0] = Robolectric.buildActivity(ParentInviteCodeReg.class, invite).setup().get());
        type(screen[0], R.id.invite_email, "elena@example.ru");
        // Submitting waits on the same GET, which is stalled here a second time.
        stalled("GET /guests/parent2s/new", () -> screen[0].findViewById(R.id.toRegistration).performClick());
    }

    @Test
    public void studentInvitesAParentFromHome() {
        MainVC home = signInFromStart("vanya", "vanya123", MainVC.class);
        ListView rows = home.findViewById(R.id.itemlist);
        // Row 1 of home holds the invite panel while the student has no parent. After the parent
        // registers and the student signs in again, that panel is gone.
        row(rows, 1).findViewById(R.id.mainPanelLayout).performClick();
        ParentInviteCodeReg invite = follow(home, ParentInviteCodeReg.class);
        registerByInvite(invite, "elena@example.ru");
        home = follow(signIn(open(LoginActivity.class, null), "vanya", "vanya123"), MainVC.class);
        rows = home.findViewById(R.id.itemlist);
        assertNull(row(rows, 1).findViewById(R.id.mainPanelLayout));
    }
}
