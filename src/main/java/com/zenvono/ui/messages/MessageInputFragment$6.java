/*
 * Result listener for sending picked cloud files to the current chat contact. onFailure shows a
 * failure toast and onComplete does nothing. onSuccess shows a sent toast, then turns each picked
 * file into a net-disk message and passes it to the callbacks. The same listener serves both the
 * direct send and the share-by-id request built in onActivityResult.
 */
package com.zenvono.ui.messages;

import android.content.Context;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.api.NetDiskMessage;
import com.zenvono.ui.mine.ICloudFileInformation;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.ArrayList;
import java.util.Iterator;

class MessageInputFragment$6 implements ProcessNotifyInterface {
                final MessageInputFragment fragment;
                final Context context;
                final ArrayList infoList;

                MessageInputFragment$6(MessageInputFragment pinputfragment, Context pcontext, ArrayList arraylist) {
                    fragment = pinputfragment;
                    context = pcontext;
                    infoList = arraylist;
                }

                @Override
                public void onComplete(int i, String s) {
                }

                @Override
                public void onFailure(int i) {
                    // The failure toast uses the fragment's activity, while the success path uses
                    // the context captured when the listener was created.
                    Toast.makeText(fragment.getActivity(), R.string.cloud_file_send_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Toast.makeText(context, R.string.cloud_file_sent, Toast.LENGTH_SHORT).show();
                    ICloudFileInformation icloudfileinformation;
                    for (Iterator iterator = infoList.iterator(); iterator.hasNext();) {
                        icloudfileinformation = (ICloudFileInformation) iterator.next();
                        NetDiskMessage netdiskmessage = new NetDiskMessage();
                        netdiskmessage.fileName = icloudfileinformation.getDisplayName(context);
                        netdiskmessage.fileSize = icloudfileinformation.getSize();
                        netdiskmessage.url = icloudfileinformation.getUrl(context);
                        // Every message gets from = 2, whichever source the files were picked
                        // from.
                        netdiskmessage.from = 2;
                        // The response string is not read; the parameter is reused to hold each
                        // file's JSON before it is passed on.
                        s = JsonHelper.toJson(netdiskmessage);
                        fragment.callbacks.onMediaSelected(s, "text/netdisk", netdiskmessage.url,
                                (int) netdiskmessage.fileSize);
                    }
                }
            }
