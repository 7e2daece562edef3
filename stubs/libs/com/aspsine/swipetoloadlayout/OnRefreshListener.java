// Stand-in for com.aspsine.swipetoloadlayout.OnRefreshListener (SwipeToLoadLayout library, not served
// here): called when the user pulls the list down from its top.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
