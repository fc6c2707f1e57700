/*
 * Callback told true when a bound transfer completes, false when detached.
 */
package com.zenvono.utils.http;

public interface TransferCompleteListener {
    void onTransferComplete(boolean success);
}
