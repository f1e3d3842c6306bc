package ru.quasavia.sdk.configuration;

/** Stand-in for the Quasavia payment SDK's payment parameters; the stand-in reads none of them. */
public final class PaymentConfiguration {
}
