// Stand-in for the card-payment SDK (billing): a card as its callers use it.
package ru.cloudpayments.sdk;

public interface ICard {
    String cardCryptogram(String publicId);

    boolean isValidNumber();
}
