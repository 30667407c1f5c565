/*
 * Converts between Base64 text, image files, raw bytes and Android Bitmaps with
 * android.util.Base64. The two static methods need no instance, while the Bitmap conversions are
 * instance methods.
 */
package com.prilenia.banggua.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class Base64Utils {


    public static String encodeImage(String path) {
        byte[] bytes = new byte[0];
        try {
            FileInputStream inputFile = new FileInputStream(path);
            bytes = new byte[inputFile.available()];
            inputFile.read(bytes);
            inputFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // NO_WRAP gives one line with no newlines, whereas Bitmap2StrByBase64 uses DEFAULT, which
        // breaks its output into lines.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String encodeString) {
        return Base64.decode(encodeString, Base64.DEFAULT);
    }


    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示不压缩
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    public Bitmap Bytes2Bitmap(byte[] b) {
        // An empty array yields null, a null array throws NullPointerException, and bytes
        // BitmapFactory cannot decode also give null.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }
}
