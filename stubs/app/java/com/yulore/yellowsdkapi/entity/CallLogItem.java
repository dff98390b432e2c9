/*
 * Stand-in for the Yulore yellow-page SDK: a call to look up.
 */
package com.yulore.yellowsdkapi.entity;

public class CallLogItem {
    private String number;
    private int type;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(int type) {
        this.type = type;
    }
}
