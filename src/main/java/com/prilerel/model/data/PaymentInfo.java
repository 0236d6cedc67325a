package com.prilerel.model.data;

import com.prilerel.fgysdk.model.protocol.bean.RhPaymentInfo;

/**
 * Pay order from the game (set by the app or filled by Gson from the page's JSON): the fields of the
 * payment request bean.
 */
public class PaymentInfo extends RhPaymentInfo {
}
