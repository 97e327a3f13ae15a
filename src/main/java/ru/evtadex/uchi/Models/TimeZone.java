/*
 * Gson maps the keys "name" and "name_localized" by field name.
 */
package ru.evtadex.uchi.Models;

public class TimeZone {
    String name;
    String name_localized;
}
