package com.dormetix.sdk.deliveryad;

public final class R {
}
