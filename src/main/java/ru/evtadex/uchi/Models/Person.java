/*
 * Gson model of a person's name and surname, read from the keys name and surname.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

public class Person
{
    @SerializedName("surname")
    /*Фамилия*/
    private String mSurname;

    @SerializedName("name")
    /*Имя*/
    private String mName;

    /*Фамилия*/
    public String getSurname()
    {
        return this.mSurname;
    }

    /*Имя*/
    public String getName()
    {
        return this.mName;
    }

    /**
     * Takes the name first and the surname second, the reverse of the field order.
     */
    public Person(String name, String surname)
    {
        this.mSurname = surname;
        this.mName = name;
    }
}
