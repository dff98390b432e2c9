/*
 * Stand-in for the Yulore yellow-page SDK: how users marked a number, and how many did.
 */
package com.yulore.yellowsdkapi.entity;

public class TelephoneFlag {
    private final String type;
    private final int num;

    public TelephoneFlag(String type, int num) {
        this.type = type;
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public int getNum() {
        return num;
    }
}
