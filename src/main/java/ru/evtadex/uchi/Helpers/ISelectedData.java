/*
 * A callback that hands a selected position to its implementer.
 */
package ru.evtadex.uchi.Helpers;

public interface ISelectedData {
    void onSelectedData (Integer position);
}
