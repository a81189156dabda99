/*
 * Callback interface that is passed an integer index when it changes.
 */
package com.quateria.suanpan.ui;

public interface OnIndexChangeListener {

    /**
     * 响应索引变化事件
     */
    void onIndexChanged(int index);

}
