package ru.quasavia.sdk.configuration;

/** Stand-in for the Quasavia payment SDK's payment result: whether the payment went through. */
public final class PaymentResult {
    private final boolean paid;

    public PaymentResult(boolean paid) {
        this.paid = paid;
    }

    public boolean isPaid() {
        return paid;
    }
}
