/*
 * Payment screen callbacks: starting a phone or card payment, toggling a loading state,
 * cancelling, and refreshing the payment state.
 */
package com.melrelin.vdp.callback;

public interface MessageView extends WebClientProvider {
    void payByPhone(String productId, String gsm, String email);

    void payByCard(String productId, String email, boolean creditCard);

    void setLoading(boolean isLoading);

    void cancelPayment();

    void refreshPaymentState();
}
