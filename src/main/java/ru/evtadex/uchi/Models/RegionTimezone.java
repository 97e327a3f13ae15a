/*
 * Gson maps the keys "id" and "name" by field name, with no accessors.
 */
package ru.evtadex.uchi.Models;

import java.util.List;

public class RegionTimezone {
    Integer id;
    List<String> name;
}
