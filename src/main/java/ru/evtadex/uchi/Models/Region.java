/*
 * An id and name pair, both fixed at construction and read through getters.
 */
package ru.evtadex.uchi.Models;

/*
    Регион страны
*/
public class Region {

    private int id;
    private String name;

    public Region(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
