// Stand-in for the card-payment SDK (billing): the listener its payment screen reports to.
package ru.cloudpayments.sdk.view;

import ru.cloudpayments.sdk.business.domain.model.BaseResponse;

public interface PaymentTaskListener {
    void success(BaseResponse response);

    void error(BaseResponse response);

    void cancel();
}
