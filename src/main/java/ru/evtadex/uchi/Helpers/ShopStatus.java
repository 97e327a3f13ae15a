/*
 * Lists the four shop subjects, each with a code equal to its declaration position.
 */
package ru.evtadex.uchi.Helpers;

public enum ShopStatus {
    MATHEMATICS (0),
    RUSSIAN (1),
    ENGLISH (2),
    OUTWARD (3);

    private int statusCode;

    private ShopStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
