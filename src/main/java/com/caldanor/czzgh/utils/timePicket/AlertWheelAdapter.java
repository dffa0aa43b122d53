/*
 * Exposes a string array to a wheel: items are read by index, with null for any index outside 0 to
 * length minus one, and the maximum length is the longest string found by a linear scan.
 */
package com.caldanor.czzgh.utils.timePicket;

public class AlertWheelAdapter implements WheelAdapter {

	    // The alertStr array 
	    private String[] alertStr = null;

	    /**
	     * Constructor
	     * @param alertStr the alertStr array
	     */
	    public AlertWheelAdapter(String[] alertStr) {
	    	this.alertStr = alertStr;
	    }

	    public String getItem(int index) {
	        if (index >= 0 && index < getItemsCount()) {
	            return alertStr[index];
	        }
	        return null;
	    }

	    public int getItemsCount() {
	        return alertStr.length;
	    }

		@Override
		public int getMaximumLength() {
			int max = 0;
			for (String s : alertStr) {
				if (s.length() > max) {
					max = s.length();
				}
			}
			// An empty array yields 0.
			return max;
		}

}
