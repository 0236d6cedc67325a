package com.prilerel.model.protocol.params;

/**
 * Only the common signed keys.
 */
public class NoDataParams extends BaseParams {
}
