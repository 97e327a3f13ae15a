// Stand-in for the card-payment SDK (billing): a 3-D Secure confirmation reply.
package ru.cloudpayments.sdk.business.domain.model.billing;

import ru.cloudpayments.sdk.business.domain.model.BaseResponse;

public class CardsAuthConfirmResponse extends BaseResponse {
    public Transaction transaction;

    public static class Transaction {
        public String cardHolderMessage;
    }
}
