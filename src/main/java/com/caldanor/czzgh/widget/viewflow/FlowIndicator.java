package com.caldanor.czzgh.widget.viewflow;

/**
 * Interface for ViewFlow indicators.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Called when the ViewFlow scrolls.
     * @param h
     * @param v
     * @param oldh
     * @param oldv
     */
    void onScrolled(int h, int v, int oldh, int oldv);

    /**
     * Binds the indicator to a ViewFlow. If you are using a custom
     * indicator, you should call this in your constructor.
     * @param view
     */
    void setViewFlow(ViewFlow view);
}
