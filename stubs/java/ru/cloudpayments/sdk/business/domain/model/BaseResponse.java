// Stand-in for the card-payment SDK (billing): a gateway reply.
package ru.cloudpayments.sdk.business.domain.model;

public class BaseResponse {
    public String message;
}
