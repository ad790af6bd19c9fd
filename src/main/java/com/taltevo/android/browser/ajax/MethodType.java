/*
 * Maps HTTP verb names to integer codes; fromCode matches by name ignoring case, so "POST" gives
 * post with code 1, and an unknown name gives null.
 */
package com.taltevo.android.browser.ajax;

public enum MethodType {
	
	get(0),
	
	post(1),
	
	put(2),
	
	delete(3);
	
	private int code;
	
	private MethodType(int code) {
		this.code = code;
	}
	
	public static MethodType fromCode(String name) {  
        for(MethodType type : MethodType.values()) {  
            if(type.name().equalsIgnoreCase(name)) {  
                return type;  
            }  
        }  
        return null;  
    }
	
	public int getMethod() {  
        return code;  
    }  

}
