/*
 * Gson maps the keys "hash" and "id" by field name; the getters only read them.
 */
package ru.evtadex.uchi.Models;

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
