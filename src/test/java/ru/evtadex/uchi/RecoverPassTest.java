/*
 * Checks password recovery reached from the login screen. openReset goes from launch to
 * LoginActivity and taps toReset, and then each test types an address and taps toRecover. A known
 * address leads to the finish screen and back to login. An unknown one shows the recovery error, a
 * stalled request shows a connection error, and an empty field shows a message without sending
 * anything.
 */
package ru.evtadex.uchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Activity.RecoverPass;
import ru.evtadex.uchi.Activity.RecoverPassFinish;

public class RecoverPassTest extends AppTest {

    private RecoverPass openReset() {
        LoginActivity login = follow(launch(), LoginActivity.class);
        click(login, R.id.toReset);
        return follow(login, RecoverPass.class);
    }

    @Test
    public void knownEmailGetsResetLinkAndReturnsToLogin() {
        RecoverPass reset = openReset();
        type(reset, R.id.resetPass, "parent@example.ru");
        click(reset, R.id.toRecover);
        RecoverPassFinish finish = follow(reset, RecoverPassFinish.class);
        click(finish, R.id.finishRecovery);
        follow(finish, LoginActivity.class);
    }

    @Test
    public void unknownEmailShowsRecoveryError() {
        RecoverPass reset = openReset();
        type(reset, R.id.resetPass, "nobody@example.ru");
        click(reset, R.id.toRecover);
        assertEquals(reset.getString(R.string.recovery_error), text(reset.getWindow().getDecorView(), R.id.resetError));
        // The error stays on this screen, and no further screen is started.
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    @Test
    public void slowResetGivesUpWithAConnectionError() {
        RecoverPass reset = openReset();
        type(reset, R.id.resetPass, "parent@example.ru");
        // The click runs while the reset request is stalled. Once it gives up, the error field
        // must show the connection message.
        stalled("POST /forget_password", () -> reset.findViewById(R.id.toRecover).performClick());
        assertEquals("Нет соединения.", text(reset.getWindow().getDecorView(), R.id.resetError));
    }

    @Test
    public void emptyFieldAsksForAValue() {
        RecoverPass reset = openReset();
        click(reset, R.id.toRecover);
        assertEquals("Поле не может быть пустым.", text(reset.getWindow().getDecorView(), R.id.resetError));
        assertFalse(server.calls().contains("POST /forget_password"));
    }
}
