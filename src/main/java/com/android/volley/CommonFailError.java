/*
 * Volley error that carries a server response code and, when built from a QBDataModel, that model
 * too; both code-taking constructors set errorCode to -6.
 */
package com.android.volley;

import com.caldanor.czzgh.net.http.QBDataModel;

public class CommonFailError extends VolleyError {
	private int qbResponseCode;
	private QBDataModel qbDataModel;

	
    public CommonFailError(String exceptionMessage) {
    	super(exceptionMessage);
    }
    
    public CommonFailError(String exceptionMessage, int respCode) {
    	super(exceptionMessage);
    	qbResponseCode = respCode;
    	errorCode = -6;
    }
    
    /**
     * Reads the code from dataModel before storing it, so a null model throws
     * NullPointerException.
     */
    public CommonFailError(String exceptionMessage, QBDataModel dataModel) {
    	this(exceptionMessage, dataModel.getReturnCode());
    	qbDataModel = dataModel;
    }
    
    public QBDataModel getQbDataModel() {
		return qbDataModel;
	}
    
    public int getQbResponseCode() {
		return qbResponseCode;
	}
}
