/*
 * Two scroll directions whose toString gives the lowercase words "up" and "down".
 */
package ru.evtadex.uchi.Models.Events;

enum ScrollDirection {
    UP ("up"),
    DOWN ("down");

    private final String text;

    ScrollDirection(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
