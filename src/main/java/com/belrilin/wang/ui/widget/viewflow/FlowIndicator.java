/*
 * Told by a ViewFlow which flow it belongs to, and of each page change.
 */
package com.belrilin.wang.ui.widget.viewflow;

import android.view.View;

/**
 * Shows which page of a ViewFlow is on screen.
 */
public interface FlowIndicator {

    void setViewFlow(ViewFlow viewFlow);

    void onSwitched(View view, int position);
}
