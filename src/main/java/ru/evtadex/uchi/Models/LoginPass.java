package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

/*
    Класс, содержаший логин и пароль
*/
public class LoginPass
{
    @SerializedName("student")
    /*Ученик*/
    private Student student;

    /*Логин*/
    public String getLogin()
    {
        // Both getters dereference student, so they throw if the response had no "student" key.
        return student.getLogin();
    }

    /*Пароль*/
    public String getPassword()
    {
        return student.getPassword();
    }
}
