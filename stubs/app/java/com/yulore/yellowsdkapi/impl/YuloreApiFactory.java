/*
 * Stand-in for the Yulore yellow-page SDK, which no package registry serves. Its API looks
 * numbers up in a small data file of its own, numbers.tsv (number, name or location, mark type,
 * mark count), and knows nothing of other numbers.
 */
package com.yulore.yellowsdkapi.impl;

import android.content.Context;

import com.yulore.yellowsdkapi.YellowPageApi;
import com.yulore.yellowsdkapi.entity.RecognitionEntity;
import com.yulore.yellowsdkapi.entity.RecognitionTelephone;
import com.yulore.yellowsdkapi.entity.TelephoneFlag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class YuloreApiFactory {
    private static final Map<String, RecognitionTelephone> NUMBERS = new HashMap<>();

    public static void registerAK(Context context, String apiKey, String apiSecret) {
    }

    public static synchronized YellowPageApi createYellowPageApi(Context context) {
        if (NUMBERS.isEmpty()) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    YellowPageApi.class.getResourceAsStream("numbers.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] cols = line.split("\t");
                    if (cols.length == 4 && !line.startsWith("#")) {
                        TelephoneFlag flag = cols[2].isEmpty() ? null
                                : new TelephoneFlag(cols[2], Integer.parseInt(cols[3]));
                        NUMBERS.put(cols[0], new RecognitionTelephone(cols[1], flag));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return item -> {
            RecognitionEntity entity = new RecognitionEntity();
            entity.recognitionTel = NUMBERS.get(item.getNumber());
            return entity;
        };
    }
}
