/*
 * Holds a region id with a list of name strings; Gson maps the fields by their own names.
 */
package ru.evtadex.uchi.Models.Registration;

import java.util.List;

public class RegionTimezone {
    Integer id;
    List<String> name;
}
