/*
 * Encodes a string by Base64-encoding its UTF-8 bytes and reversing the result; decoding undoes
 * those steps in the opposite order. Both methods return null instead of throwing on any
 * exception, such as null input.
 */
package com.jh.utils;

import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.CommonUtil;

public class EncodeUtil {
    /**
     * 反转并Base64加密
     * @param string  参数
     * @return '' 加密并反转后的字符串
     */
    public static String getBase64Encode(String string) {
        try {
            String after_encrypt = AESCrypt.base64Encode(string.getBytes("UTF-8"));
            String after_reverse = CommonUtil.getReverseString(after_encrypt);
            return after_reverse;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 反转并Base64解密
     * @param string 参数
     * @return '' 解密并反转后的字符串
     */
    public static String getBase64Decode(String string) {
        try {
            // The reversal must come first, mirroring the last step of getBase64Encode.
            String pre_reverse = CommonUtil.getReverseString(string);
            String after_decrypt = new String(AESCrypt.base64Decode(pre_reverse), "UTF-8");
            return after_decrypt;
        } catch (Exception e) {
            return null;
        }
    }
}
