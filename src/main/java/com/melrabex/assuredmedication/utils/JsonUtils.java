/*
 * Reads a file from the app's assets into one string, joining its lines without line breaks and
 * trimming surrounding whitespace; an empty string is returned if reading fails.
 */
package com.melrabex.assuredmedication.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonUtils {

    /**
     * 加载assets文件夹下json数据
     *
     * */
    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            // readLine drops line terminators, which is harmless for JSON because newlines there
            // are only whitespace.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Clears anything read before the failure, so callers get an empty string rather than
            // partial content.
            stringBuilder.delete(0, stringBuilder.length());
        }
        return stringBuilder.toString().trim();
    }
}
