/*
 * Exposes twenty-one static getters, getSysString1 to getSysString21. Each returns the result of
 * one CodecUtils.encode call built from a string literal, the fixed literal "android" and the
 * bytes of another literal. Nothing is cached, so every call repeats the encoding, and the class
 * holds no state.
 */
package com.cy.cy.libs.sysinfo;

import com.cy.cy.libs.common.codec.CodecUtils;

/**
 * Has only static methods and no fields, so callers use the class name, although the default
 * public constructor still allows instances.
 */
public class SystemStrings {
    
	public static String getSysString1(){
		// getBytes with no argument uses the platform default charset, so for any non-ASCII
		// literal the bytes passed depend on that charset. Every getter in this class uses this
		// same call shape.
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString2(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString3(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString4(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString5(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString6(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString7(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString8(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString9(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString10(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString11(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString12(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString13(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString14(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString15(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString16(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString17(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString18(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	
	/**
	 * The getters from here to the end follow the same pattern; adding one means writing another
	 * encode call of this shape.
	 */
	public static String getSysString19(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString20(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	public static String getSysString21(){
		return CodecUtils.encode("", "android", "".getBytes());
	}
	
}
