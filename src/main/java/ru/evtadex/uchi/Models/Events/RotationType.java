/*
 * Orientations a RotateEvent can report; toString returns each one's lowercase text instead of the
 * constant name.
 */
package ru.evtadex.uchi.Models.Events;

enum RotationType {
    PORTRAIT ("portrait"),
    LANDSCAPE ("landscape");

    private final String text;

    RotationType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
