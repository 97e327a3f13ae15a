package ru.evtadex.uchi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Helpers.NavBar;

public class SignInTest extends AppTest {

    @Test
    public void studentReachesHomeWithNameInNavBar() {
        LoginActivity login = signIn(follow(launch(), LoginActivity.class), "vanya", "vanya123");
        follow(login, MainVC.class);
        assertEquals("Ваня Петров", text(NavBar.bar, R.id.fio));
    }
}
