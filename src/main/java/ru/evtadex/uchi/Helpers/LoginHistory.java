/*
 * Holds a list of saved login entries, each with login, password and date strings.
 */
package ru.evtadex.uchi.Helpers;

import java.util.List;

public class LoginHistory {
    public static class Entry {
        public String login;
        public String password;
        public String login_date;
    }
    public List<Entry> list;
}
