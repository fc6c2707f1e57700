/*
 * Queued task that places an outgoing call by handing the target string, the captured int and the
 * extras bundle to pjService.makeCall.
 */
package com.zenvono.service;

import android.os.Bundle;

class SipService$1$6 extends SipService.SipRunnable
{
    final SipService$1 outer;
    final String name;
    final int id;
    final Bundle extras;

    SipService$1$6(final SipService$1 this$1, final String val$message, final int val$call_id, final Bundle val$extras) {
        super();
        this.outer = this$1;
        // name holds the constructor's val$message argument and id its val$call_id argument; they
        // go to makeCall in that order.
        this.name   = val$message;
        this.id = val$call_id;
        this.extras = val$extras;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        SipService.pjService.makeCall(this.name, this.id, this.extras);
    }
}
