/*
 * Shows a one-button alert over the activity MessageManager holds; the button has no listener, so
 * pressing it only dismisses the dialog.
 */
package com.sh.utils;

import android.app.AlertDialog;

import com.sh.msg.MessageManager;

/**
 * A notice for the player over the game.
 */
public class MessageDialog {
    public static MessageDialog ins = new MessageDialog();

    public void ShowAlert(String msg) {
        new AlertDialog.Builder(MessageManager.ins.mainBaseActivity)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
