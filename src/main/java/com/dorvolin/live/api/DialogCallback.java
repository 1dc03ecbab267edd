/*
 * Reports a dialog being shown and later dismissed to the caller.
 */
package com.dorvolin.live.api;

public interface DialogCallback {
    /**
     * 弹窗已展示
     */
    void onShow();
    /**
     * 弹窗已销毁
     */
    void onDismiss();


}
