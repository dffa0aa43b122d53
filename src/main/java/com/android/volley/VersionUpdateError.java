/*
 * Volley error for a version update, marked with errorCode -6.
 */
package com.android.volley;

public class VersionUpdateError extends VolleyError {
	
    public VersionUpdateError(String exceptionMessage) {
    	super(exceptionMessage);
    	errorCode = -6;
    }

}
