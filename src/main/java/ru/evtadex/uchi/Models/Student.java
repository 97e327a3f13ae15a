/*
 * Gson fills both private fields from the keys login and password. There is no constructor or
 * setter, so only parsing sets them.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

/*
    Логин и пароль созданного ученика
*/
public class Student
{
    @SerializedName("login")
    private String login;

    @SerializedName("password")
    private String password;

    public String getLogin()
    {
        return login;
    }

    public String getPassword()
    {
        return password;
    }
}
