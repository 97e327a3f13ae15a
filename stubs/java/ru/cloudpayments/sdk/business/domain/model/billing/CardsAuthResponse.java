// Stand-in for the card-payment SDK (billing): a card authorisation reply.
package ru.cloudpayments.sdk.business.domain.model.billing;

import ru.cloudpayments.sdk.business.domain.model.BaseResponse;

public class CardsAuthResponse extends BaseResponse {
    public Auth auth;

    public static class Auth {
        public String cardHolderMessage;
    }
}
