/*
 * Choices from the confirm dialog: onDone on Save, onFinish on No.
 */
package com.alrotix.videoeditor.moviemaker.dialog;

public interface IConfirm {
    void onDone();

    void onFinish();
}
