/*
 * API version path segments; toString returns the segment, so V1 concatenates into URLs as "/v1".
 */
package com.caldanor.czzgh.net;

public enum Version {
    V1("/v1");

    private String value;

    private Version(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

}
