/*
 * Read-only user record with a numeric id and a hash string, filled by Gson reflection.
 */
package ru.evtadex.uchi.Models.Registration;

public class UserModel {

    private String hash;
    private Integer id;

    public Integer getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }
}
