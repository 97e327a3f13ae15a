/*
 * Holds a boxed id, which may be null, and a name; both are set once in the constructor.
 */
package ru.evtadex.uchi.Models.Registration;

/*
    Страна; ArrayAdapter показывает её название
*/
public class Country {

    private Integer id;
    private String name;

    public Country(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
