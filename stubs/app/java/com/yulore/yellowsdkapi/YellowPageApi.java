/*
 * Stand-in for the Yulore yellow-page SDK (com.yulore.yellowsdkapi), which no package registry
 * serves: the lookup of a number.
 */
package com.yulore.yellowsdkapi;

import com.yulore.yellowsdkapi.entity.CallLogItem;
import com.yulore.yellowsdkapi.entity.RecognitionEntity;

public interface YellowPageApi {
    /** What is known of the call's number; a recognitionTel of null when nothing is. */
    RecognitionEntity queryNumberInfo(CallLogItem item);
}
