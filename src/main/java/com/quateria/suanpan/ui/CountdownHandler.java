/*
 * Runs a once-per-second countdown for an AbacusView8: each WHAT_MSG_TICK reports the remaining
 * seconds to the view's listener and posts the next tick through the view's handler, until zero
 * fires onTimeUp.
 */
package com.quateria.suanpan.ui;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final AbacusView8 view;

    CountdownHandler(AbacusView8 view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 倒计时，每秒触发一次
            case AbacusView8.WHAT_MSG_TICK:
                // If the level is complete or the view is busy or pressed, the tick is dropped and
                // no further tick is posted until something sends WHAT_MSG_TICK again.
                if (!this.view.levelComplete && !this.view.isBusy && !this.view.isPressed) {
                    if (this.view.listener != null)
                        this.view.listener.onTick(this.view.secondsLeft);
                    // Example: starting at 2, the listener sees 2, 1 and 0, then onTimeUp; setting
                    // isBusy makes any later tick do nothing.
                    if (this.view.secondsLeft == 0) {
                        this.view.isBusy = true;
                        if (this.view.listener != null)
                            this.view.listener.onTimeUp();
                    } else {
                        --this.view.secondsLeft;
                        this.view.handler.sendEmptyMessageDelayed(AbacusView8.WHAT_MSG_TICK, 1000L);
                    }
                }
                break;
            default:
                break;
        }

    }

}
