/*
 * Stand-in for the Yulore yellow-page SDK: a recognised number, its name or location and its
 * marks.
 */
package com.yulore.yellowsdkapi.entity;

public class RecognitionTelephone {
    private final String name;
    private final TelephoneFlag flag;

    public RecognitionTelephone(String name, TelephoneFlag flag) {
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public TelephoneFlag getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return name + (flag == null ? "" : " " + flag.getType() + " x" + flag.getNum());
    }
}
