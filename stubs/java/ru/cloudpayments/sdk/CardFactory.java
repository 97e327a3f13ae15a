// Stand-in for the card-payment SDK (billing). The number is checked with the Luhn rule; the
// "cryptogram" is an opaque token that carries no card number, for the stand-in back end only.
package ru.cloudpayments.sdk;

import java.util.Base64;

public class CardFactory {

    public static ICard create(final String number, final String expDate, final String cvv) {
        return new ICard() {
            @Override
            public String cardCryptogram(String publicId) {
                String last4 = number.length() > 4 ? number.substring(number.length() - 4) : number;
                return Base64.getEncoder().encodeToString((publicId + ":" + last4 + ":" + expDate).getBytes());
            }

            @Override
            public boolean isValidNumber() {
                if (!number.matches("\\d{12,19}")) {
                    return false;
                }
                int sum = 0;
                for (int i = 0; i < number.length(); i++) {
                    int digit = number.charAt(number.length() - 1 - i) - '0';
                    if (i % 2 == 1) {
                        digit *= 2;
                        if (digit > 9) digit -= 9;
                    }
                    sum += digit;
                }
                return sum % 10 == 0;
            }
        };
    }
}
