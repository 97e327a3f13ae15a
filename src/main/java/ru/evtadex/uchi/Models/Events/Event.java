/*
 * Contract for events that expose their data as a key-value map.
 */
package ru.evtadex.uchi.Models.Events;

import java.util.HashMap;

public interface Event {
    HashMap getDictionary();
}
