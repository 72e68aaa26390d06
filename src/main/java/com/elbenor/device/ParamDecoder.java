/*
 * Decodes percent-encoded text with UTF-8, so "a%20b" and "a+b" both become "a b".
 */
package com.elbenor.device;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 
 * @Title: 网页传来的参数解码
 *
 */
public class ParamDecoder {

	/** UTF-8 URL解码；无法解码时原样返回，null 仍为 null */
	public static String decode(String text) {
		if (text == null)
			return null;
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			return text;
		}
	}
}
