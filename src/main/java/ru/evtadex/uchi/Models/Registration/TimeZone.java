/*
 * Holds a time zone name with its localized form; Gson maps the fields by their own names.
 */
package ru.evtadex.uchi.Models.Registration;

public class TimeZone {
    String name;
    String name_localized;
}
