/*
 * Receives card data from CardDataView, which calls only makeCharge; makeAuth takes the same
 * parameters.
 */
package ru.evtadex.uchi.Activity.shop;

public interface CardDataViewListener {

    void makeCharge(String pan, String expDate, String cvv, String cardName, double amount, String currency, String description);

    void makeAuth(String pan, String expDate, String cvv, String cardName, double amount, String currency, String description);
}
