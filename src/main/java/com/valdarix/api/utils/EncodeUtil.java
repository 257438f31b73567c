/*
 * Encodes a string as Base64 of its UTF-8 bytes and then reverses the characters, with a decoder
 * that undoes both steps in the opposite order; each returns null on any exception.
 */
package com.valdarix.api.utils;

import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.CommonUtil;

/** Base64 编码工具类 */
public class EncodeUtil {

	/** 采用两次编码 方式为 base64 编码 和 字符串反转 且 中间不添加任何符号 */
	public static String getBase64Encode(String string) {
		try {
			string = AESCrypt.base64Encode(string.getBytes("UTF-8"));
			string = CommonUtil.getReverseString(string);
			return string;
		} catch (Exception e) {
		}
		return null;
	}
	
	/** 对应 getBase64Encode 的解密方法 */
	public static String getBase64Decode(String string) {
		try {
			// Reversal comes first here because encoding reversed last.
			string = CommonUtil.getReverseString(string);
			string = new String(AESCrypt.base64Decode(string), "UTF-8");
			return string;
		} catch (Exception e) {
		}
		return null;
	}
}
