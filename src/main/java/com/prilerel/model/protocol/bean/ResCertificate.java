package com.prilerel.model.protocol.bean;

/**
 * Anti-addiction data; no call fills it yet.
 */
public class ResCertificate {
}
