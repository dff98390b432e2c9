/*
 * Stand-in for the Yulore yellow-page SDK: the answer of a lookup.
 */
package com.yulore.yellowsdkapi.entity;

public class RecognitionEntity {
    public RecognitionTelephone recognitionTel;

    @Override
    public String toString() {
        return "RecognitionEntity [" + recognitionTel + "]";
    }
}
