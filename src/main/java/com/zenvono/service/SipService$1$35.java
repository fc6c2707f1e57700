/*
 * Queued task that publishes a presence state: it maps the integer status to a PresenceStatus
 * constant, records it on the service, then sends it with the note and the time in milliseconds.
 */
package com.zenvono.service;

import com.zenvono.api.SipManager.PresenceStatus;

class SipService$1$35 extends SipService.SipRunnable
{
    final SipService$1 outer;
    final int status;
    final String text;
    final long time;

    SipService$1$35(final SipService$1 this$1, final int val$status, final String val$note, final long val$time_ms) {
        super();
        this.outer = this$1;
        this.status = val$status;
        this.text  = val$note;
        this.time = val$time_ms;
    }
    
    @Override
    protected void doRun() throws SipService.SameThreadException {
        // The status is used as an ordinal, so 0 picks the first declared constant and a value
        // outside the enum throws ArrayIndexOutOfBoundsException; the service field is set before
        // setPresence runs.
        this.outer.service.presenceStatus = PresenceStatus.values()[this.status];
        SipService.pjService.setPresence(this.outer.service.presenceStatus, this.text, this.time);
    }
}
