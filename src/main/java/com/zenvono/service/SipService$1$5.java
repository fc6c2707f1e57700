/*
 * Plain Runnable, not a SIP task, that shows the call mode dialog through the enclosing object,
 * passing on the captured string, int and Bundle unchanged.
 */
package com.zenvono.service;

import android.os.Bundle;

class SipService$1$5 implements Runnable
{
    final SipService$1 outer;
    final String name;
    final int id;
    final Bundle extras;

    SipService$1$5(final SipService$1 this$1, final String val$call_id, final int val$expires, final Bundle val$header) {
        this.outer = this$1;
        this.name  = val$call_id;
        this.id = val$expires;
        this.extras = val$header;
    }
    
    @Override
    public void run() {
        this.outer.showCallModeDialog(this.name, this.id, this.extras);
    }
}
