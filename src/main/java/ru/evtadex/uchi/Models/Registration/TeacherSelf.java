/*
 * Request body for a teacher's own sign-up. Gson writes the three fields under the keys email,
 * password and password_confirmation, and each is stored as given.
 */
package ru.evtadex.uchi.Models.Registration;

import com.google.gson.annotations.SerializedName;

public class TeacherSelf {

    @SerializedName("email")
    String email;

    @SerializedName("password")
    String password;

    @SerializedName("password_confirmation")
    String password_confirmation;

    public TeacherSelf(String email, String password, String password_confirmation) {
        this.email = email;
        this.password = password;
        this.password_confirmation = password_confirmation;
    }
}
