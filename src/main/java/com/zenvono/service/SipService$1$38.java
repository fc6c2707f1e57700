/*
 * Returning task that builds a text dump of one call's details, logs it at debug level under the
 * SIPSRV tag and returns the same string as its result.
 */
package com.zenvono.service;

import com.zenvono.pjsip.PjSipCalls;
import com.zenvono.utils.Log;

class SipService$1$38 extends SipService.ReturnRunnable
{
    final SipService$1 outer;
    final int index;

    SipService$1$38(final SipService$1 this$1, final int val$arg) {
        super(this$1.service);
        this.outer = this$1;
        this.index = val$arg;
    }
    
    @Override
    protected Object compute() {
        String info = PjSipCalls.dumpCallInfo(this.index);
        Log.debug("SIPSRV", info);
        return info;
    }
}
