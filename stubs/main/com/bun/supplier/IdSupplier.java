// Stand-in for the OAID SDK's id supplier.
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
