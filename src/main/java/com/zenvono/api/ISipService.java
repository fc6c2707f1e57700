/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.zenvono.api;
/**
 * Binder interface of 34 methods that carry SIP stack, call, audio, account and message commands
 * between processes. A client turns a service's IBinder into an instance with Stub.asInterface,
 * and the service side extends Stub and implements every method. Any method can throw
 * RemoteException when the call crosses processes, for example when the remote process has died.
 */
public interface ISipService extends android.os.IInterface
{
  /** Default implementation for ISipService. */
  public static class Default implements com.zenvono.api.ISipService
  {
    @Override public void stopSipStack() throws android.os.RemoteException
    {
    }
    @Override public void restartSipStack() throws android.os.RemoteException
    {
    }
    @Override public void registerAccount(long accountId, int expires) throws android.os.RemoteException
    {
    }
    @Override public void makeCall(java.lang.String callee, int accountId) throws android.os.RemoteException
    {
    }
    @Override public void makeCallWithOptions(java.lang.String callee, int accountId, android.os.Bundle options) throws android.os.RemoteException
    {
    }
    @Override public void sendMessage(java.lang.String message, java.lang.String callee, long accountId, java.lang.String mimeType, java.lang.String filePath, int duration) throws android.os.RemoteException
    {
    }
    @Override public void forwardMessage(java.lang.String message, java.lang.String callee, long accountId, java.lang.String mimeType, java.lang.String filePath, int duration) throws android.os.RemoteException
    {
    }
    /**
     * The 0 comes from no remote side at all. A caller cannot tell it from a real remote result of
     * 0, which arrives through readInt in the same way.
     */
    @Override public int callAnswer(int callId, int code) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int callHangup(int callId, int code) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int callXfer(int callId, java.lang.String callee) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int callXferReplace(int callId, int otherCallId, int options) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int sendDtmf(int callId, int keyCode) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int callHold(int callId) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int callReinvite(int callId, boolean unhold) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void setMicrophoneMute(boolean on) throws android.os.RemoteException
    {
    }
    @Override public void setSpeakerphoneOn(boolean on) throws android.os.RemoteException
    {
    }
    @Override public void setBluetoothOn(boolean on) throws android.os.RemoteException
    {
    }
    @Override public void confAdjustTxLevel(int port, float value) throws android.os.RemoteException
    {
    }
    @Override public void confAdjustRxLevel(int port, float value) throws android.os.RemoteException
    {
    }
    @Override public void setEchoCancellation(boolean on) throws android.os.RemoteException
    {
    }
    @Override public void respondToCall(int callId, int statusCode) throws android.os.RemoteException
    {
    }
    @Override public void updateAccountStatus(int accountId) throws android.os.RemoteException
    {
    }
    @Override public void redirectCall(java.lang.String callee, int callId, int code) throws android.os.RemoteException
    {
    }
    @Override public void setPresence(int status, java.lang.String note, long timeMs) throws android.os.RemoteException
    {
    }
    @Override public void holdCall(int callId) throws android.os.RemoteException
    {
    }
    @Override public void unholdCall(int callId) throws android.os.RemoteException
    {
    }
    /**
     * Null here looks the same to a caller as a remote reply that wrote a null string.
     */
    @Override public java.lang.String dumpCallInfo(int callId) throws android.os.RemoteException
    {
      return null;
    }
    @Override public void refreshState() throws android.os.RemoteException
    {
    }
    @Override public void resetState() throws android.os.RemoteException
    {
    }
    /**
     * Null is also what Proxy.getAccountInfo returns when the reply's presence flag is 0, so
     * callers have to handle null either way.
     */
    @Override public com.zenvono.api.SipProfileState getAccountInfo(int accountId) throws android.os.RemoteException
    {
      return null;
    }
    @Override public void applyAccountExtras(int accountId, android.os.Bundle extras) throws android.os.RemoteException
    {
    }
    @Override public void setViewingMessageFrom(java.lang.String remoteFrom) throws android.os.RemoteException
    {
    }
    @Override public java.lang.String getCurrentCallerIdSync() throws android.os.RemoteException
    {
      return null;
    }
    @Override public void ignoreNextOutgoingCallFor(java.lang.String number) throws android.os.RemoteException
    {
    }
    /**
     * Returning null shows that this object has no Binder behind it and cannot be sent to another
     * process.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.zenvono.api.ISipService
  {
    /**
     * The same string is written first in every request by the Proxy and checked by
     * enforceInterface here. It is also the key for attachInterface and queryLocalInterface. Both
     * ends must use exactly this value, or every call fails the token check.
     */
    private static final java.lang.String DESCRIPTOR = "com.zenvono.api.ISipService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR. queryLocalInterface on this binder within the same
      // process then returns the object itself, and asInterface uses that to skip all parceling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.zenvono.api.ISipService interface,
     * generating a proxy if needed.
     */
    public static com.zenvono.api.ISipService asInterface(android.os.IBinder obj)
    {
      // A null binder, for example from a service connection that delivered none, gives a null
      // interface and no exception.
      if ((obj==null)) {
        return null;
      }
      // This is non-null only when the binder object lives in this process and was registered with
      // this descriptor through attachInterface.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.zenvono.api.ISipService))) {
        // Same-process case: calls go straight to the service object on the caller's thread, with
        // no Parcel copies and no RemoteException from transport.
        return ((com.zenvono.api.ISipService)iin);
      }
      // Cross-process case: each asInterface call wraps the binder in a new Proxy, and every
      // method of that Proxy marshals its arguments into Parcels and goes through transact.
      return new com.zenvono.api.ISipService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Dispatches one incoming transaction. code picks the method, and data holds the token and
     * then the arguments in the exact order the Proxy wrote them. A handled case writes the
     * no-exception marker and any result into reply and returns true. Codes not listed go to
     * Binder.onTransact.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // The framework's interface-name query carries no token, so it is answered with the
        // descriptor without enforceInterface.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_stopSipStack:
        {
          // Reads the token that the Proxy wrote with writeInterfaceToken, and throws
          // SecurityException if the token is not DESCRIPTOR. A caller of some other interface
          // that sends the same numeric code therefore cannot reach this method.
          data.enforceInterface(descriptor);
          this.stopSipStack();
          // The success marker has to come before any result value, because the Proxy's
          // readException consumes it first.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_restartSipStack:
        {
          data.enforceInterface(descriptor);
          this.restartSipStack();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerAccount:
        {
          data.enforceInterface(descriptor);
          long _arg0;
          // Reads have to match the Proxy's writes in type and order, here a long and then an int.
          // Reading an int first would split the long and misread every value that follows.
          _arg0 = data.readLong();
          int _arg1;
          _arg1 = data.readInt();
          this.registerAccount(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_makeCall:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.makeCall(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_makeCallWithOptions:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          android.os.Bundle _arg2;
          // A nullable Bundle travels as an int flag followed by its contents. A flag of 0 means
          // null, and any other value means a Bundle follows. The Proxy writes 1.
          if ((0!=data.readInt())) {
            // Rebuilds the Bundle from the bytes written by Bundle.writeToParcel on the calling
            // side.
            _arg2 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg2 = null;
          }
          this.makeCallWithOptions(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendMessage:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          long _arg2;
          _arg2 = data.readLong();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _arg5;
          _arg5 = data.readInt();
          // Six arguments in write order: message, callee, accountId as a long, mimeType, filePath
          // and duration. Any of the strings may arrive as null, since writeString accepts null.
          this.sendMessage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_forwardMessage:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          long _arg2;
          _arg2 = data.readLong();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _arg5;
          _arg5 = data.readInt();
          // forwardMessage has the same wire layout as sendMessage, and only the code tells them
          // apart. Swapped codes would run the wrong method with arguments that still look valid.
          this.forwardMessage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_callAnswer:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          // The method runs on a Binder thread of the service process, not on the caller's thread.
          int _result = this.callAnswer(_arg0, _arg1);
          reply.writeNoException();
          // The int result follows the success marker, which matches the Proxy's readException and
          // then readInt.
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_callHangup:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _result = this.callHangup(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_callXfer:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _result = this.callXfer(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_callXferReplace:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _result = this.callXferReplace(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_sendDtmf:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _result = this.sendDtmf(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_callHold:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.callHold(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_callReinvite:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          // A boolean travels as an int. Any nonzero value reads as true, and the Proxy writes
          // only 1 or 0.
          _arg1 = (0!=data.readInt());
          int _result = this.callReinvite(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setMicrophoneMute:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setMicrophoneMute(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setSpeakerphoneOn:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setSpeakerphoneOn(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setBluetoothOn:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setBluetoothOn(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_confAdjustTxLevel:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          float _arg1;
          // The float is read with readFloat to match the Proxy's writeFloat. Reading it as an int
          // would give its raw bits.
          _arg1 = data.readFloat();
          this.confAdjustTxLevel(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_confAdjustRxLevel:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          float _arg1;
          _arg1 = data.readFloat();
          this.confAdjustRxLevel(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setEchoCancellation:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setEchoCancellation(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_respondToCall:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.respondToCall(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_updateAccountStatus:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.updateAccountStatus(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_redirectCall:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          // Order is String, int, int: callee first, then callId and code, as Proxy.redirectCall
          // writes them.
          this.redirectCall(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setPresence:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          long _arg2;
          _arg2 = data.readLong();
          // Order is int status, nullable String note, then long timeMs.
          this.setPresence(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_holdCall:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.holdCall(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unholdCall:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.unholdCall(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_dumpCallInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          // The result may be null. writeString records null, and the Proxy's readString returns
          // it as null.
          java.lang.String _result = this.dumpCallInfo(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_refreshState:
        {
          data.enforceInterface(descriptor);
          this.refreshState();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_resetState:
        {
          data.enforceInterface(descriptor);
          this.resetState();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getAccountInfo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.zenvono.api.SipProfileState _result = this.getAccountInfo(_arg0);
          reply.writeNoException();
          // A nullable Parcelable result goes back as a flag of 1 followed by its fields, or as a
          // lone 0. The Proxy reads the flag before it calls CREATOR.
          if ((_result!=null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells the object that it is being written as a return
            // value. Some Parcelable types release resources when they see this flag.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_applyAccountExtras:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          android.os.Bundle _arg1;
          if ((0!=data.readInt())) {
            _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          // The Bundle uses the same flag scheme as makeCallWithOptions, so extras may arrive as
          // null.
          this.applyAccountExtras(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setViewingMessageFrom:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.setViewingMessageFrom(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getCurrentCallerIdSync:
        {
          data.enforceInterface(descriptor);
          // Takes no arguments, so only the token is in data, and the String result may be null.
          java.lang.String _result = this.getCurrentCallerIdSync();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_ignoreNextOutgoingCallFor:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.ignoreNextOutgoingCallFor(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Binder.onTransact handles the framework's own codes and returns false for any other
          // code. The calling Proxy sees that false from transact and may use the default
          // implementation.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side of a remote service. Each method obtains a request Parcel and a reply Parcel,
     * writes the token and arguments, and calls transact synchronously. If the code was handled,
     * it reads the exception marker and any result. Both Parcels are recycled in finally on every
     * path.
     */
    private static class Proxy implements com.zenvono.api.ISipService
    {
      /**
       * The service's binder as passed to asInterface. A dead remote process shows up as a
       * RemoteException thrown by transact.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        // Returns the wrapped remote binder, so it can be passed to asInterface again or handed on
        // to another process.
        return mRemote;
      }
      /**
       * Not part of ISipService. It only reports the descriptor this proxy writes as its token.
       */
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void stopSipStack() throws android.os.RemoteException
      {
        // Parcels come from a pool. Each obtained Parcel must be recycled exactly once and not
        // used afterwards, which the finally block below takes care of.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The token must come before the arguments, because the Stub's enforceInterface reads it
          // first.
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 make the call synchronous: this thread blocks until the remote onTransact
          // returns and reply is filled. transact returns false when the remote onTransact does
          // not handle this code.
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopSipStack, _data, _reply, 0);
          // When the remote side does not handle the code and a default implementation is set, the
          // call runs locally on that object instead. Without one, execution goes on to
          // readException.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().stopSipStack();
            // Returning from inside try still runs the finally block, so both Parcels are recycled
            // on the fallback path too.
            return;
          }
          // Rethrows an exception that the remote side wrote into the reply. Otherwise it consumes
          // the success marker written by writeNoException, which leaves the reply positioned at
          // any result.
          _reply.readException();
        }
        finally {
          // Runs even when transact or readException throws, so a failing call does not leak
          // Parcels. Neither Parcel may be touched after this.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void restartSipStack() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_restartSipStack, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().restartSipStack();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerAccount(long accountId, int expires) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A long and then an int, matching the Stub's readLong and readInt. accountId is 8 bytes
          // on the wire here, while most other methods send it as a 4-byte int.
          _data.writeLong(accountId);
          _data.writeInt(expires);
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerAccount, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerAccount(accountId, expires);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void makeCall(java.lang.String callee, int accountId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The callee string comes first and the int accountId second, in the order the Stub
          // reads them.
          _data.writeString(callee);
          _data.writeInt(accountId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_makeCall, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().makeCall(callee, accountId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void makeCallWithOptions(java.lang.String callee, int accountId, android.os.Bundle options) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(callee);
          _data.writeInt(accountId);
          // A null Bundle is sent as a lone 0 flag. A present one is sent as 1 followed by its
          // contents.
          if ((options!=null)) {
            _data.writeInt(1);
            // Flag 0 for writeToParcel, because this is an argument and not a return value.
            options.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_makeCallWithOptions, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().makeCallWithOptions(callee, accountId, options);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void sendMessage(java.lang.String message, java.lang.String callee, long accountId, java.lang.String mimeType, java.lang.String filePath, int duration) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Six writes in the order the Stub reads them: message, callee, accountId as a long,
          // mimeType, filePath and duration.
          _data.writeString(message);
          _data.writeString(callee);
          _data.writeLong(accountId);
          _data.writeString(mimeType);
          _data.writeString(filePath);
          _data.writeInt(duration);
          boolean _status = mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().sendMessage(message, callee, accountId, mimeType, filePath, duration);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void forwardMessage(java.lang.String message, java.lang.String callee, long accountId, java.lang.String mimeType, java.lang.String filePath, int duration) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(message);
          _data.writeString(callee);
          _data.writeLong(accountId);
          _data.writeString(mimeType);
          _data.writeString(filePath);
          _data.writeInt(duration);
          boolean _status = mRemote.transact(Stub.TRANSACTION_forwardMessage, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().forwardMessage(message, callee, accountId, mimeType, filePath, duration);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int callAnswer(int callId, int code) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        // _result is declared outside try so it can be returned after finally. It is assigned only
        // on the path that reads the reply.
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callId);
          _data.writeInt(code);
          boolean _status = mRemote.transact(Stub.TRANSACTION_callAnswer, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // The default implementation's result is returned directly, and finally still recycles
            // both Parcels.
            return getDefaultImpl().callAnswer(callId, code);
          }
          _reply.readException();
          // The int is read only after readException has consumed the success marker, matching the
          // Stub's writeNoException and then writeInt.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int callHangup(int callId, int code) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callId);
          _data.writeInt(code);
          boolean _status = mRemote.transact(Stub.TRANSACTION_callHangup, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().callHangup(callId, code);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int callXfer(int callId, java.lang.String callee) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callId);
          _data.writeString(callee);
          boolean _status = mRemote.transact(Stub.TRANSACTION_callXfer, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().callXfer(callId, callee);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int callXferReplace(int callId, int otherCallId, int options) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callId);
          _data.writeInt(otherCallId);
          _data.writeInt(options);
          boolean _status = mRemote.transact(Stub.TRANSACTION_callXferReplace, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().callXferReplace(callId, otherCallId, options);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int sendDtmf(int callId, int keyCode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callId);
          _data.writeInt(keyCode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_sendDtmf, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().sendDtmf(callId, keyCode);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int callHold(int callId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_callHold, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().callHold(callId);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int callReinvite(int callId, boolean unhold) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callId);
          // The boolean is sent as 1 or 0, and the Stub turns any nonzero value back into true.
          _data.writeInt(((unhold)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_callReinvite, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().callReinvite(callId, unhold);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setMicrophoneMute(boolean on) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // on travels as an int flag, as every boolean in this interface does.
          _data.writeInt(((on)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setMicrophoneMute, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setMicrophoneMute(on);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setSpeakerphoneOn(boolean on) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((on)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setSpeakerphoneOn, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setSpeakerphoneOn(on);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setBluetoothOn(boolean on) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((on)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setBluetoothOn, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setBluetoothOn(on);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void confAdjustTxLevel(int port, float value) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(port);
          // The float is sent with writeFloat after the int port, the pair the Stub reads back
          // with readInt and readFloat.
          _data.writeFloat(value);
          boolean _status = mRemote.transact(Stub.TRANSACTION_confAdjustTxLevel, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().confAdjustTxLevel(port, value);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void confAdjustRxLevel(int port, float value) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(port);
          _data.writeFloat(value);
          boolean _status = mRemote.transact(Stub.TRANSACTION_confAdjustRxLevel, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().confAdjustRxLevel(port, value);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setEchoCancellation(boolean on) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((on)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setEchoCancellation, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setEchoCancellation(on);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void respondToCall(int callId, int statusCode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callId);
          _data.writeInt(statusCode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_respondToCall, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().respondToCall(callId, statusCode);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void updateAccountStatus(int accountId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(accountId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_updateAccountStatus, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().updateAccountStatus(accountId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void redirectCall(java.lang.String callee, int callId, int code) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The callee String goes before callId and code, the same order as the Stub's case for
          // this code.
          _data.writeString(callee);
          _data.writeInt(callId);
          _data.writeInt(code);
          boolean _status = mRemote.transact(Stub.TRANSACTION_redirectCall, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().redirectCall(callee, callId, code);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setPresence(int status, java.lang.String note, long timeMs) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(status);
          // note may be null. timeMs follows as a long, 8 bytes on the wire.
          _data.writeString(note);
          _data.writeLong(timeMs);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPresence, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setPresence(status, note, timeMs);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void holdCall(int callId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_holdCall, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().holdCall(callId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unholdCall(int callId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_unholdCall, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unholdCall(callId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String dumpCallInfo(int callId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(callId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_dumpCallInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().dumpCallInfo(callId);
          }
          _reply.readException();
          // readString returns null when the Stub wrote a null result.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void refreshState() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_refreshState, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().refreshState();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void resetState() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_resetState, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().resetState();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public com.zenvono.api.SipProfileState getAccountInfo(int accountId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.zenvono.api.SipProfileState _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(accountId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAccountInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAccountInfo(accountId);
          }
          _reply.readException();
          // The presence flag written by the Stub. 0 means no SipProfileState was returned.
          if ((0!=_reply.readInt())) {
            // Rebuilds the object from the fields SipProfileState.writeToParcel wrote on the
            // service side. Both ends must agree on that layout.
            _result = com.zenvono.api.SipProfileState.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void applyAccountExtras(int accountId, android.os.Bundle extras) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(accountId);
          // Same nullable Bundle scheme as makeCallWithOptions: a flag of 1 and the contents, or a
          // lone 0.
          if ((extras!=null)) {
            _data.writeInt(1);
            extras.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_applyAccountExtras, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().applyAccountExtras(accountId, extras);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setViewingMessageFrom(java.lang.String remoteFrom) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(remoteFrom);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setViewingMessageFrom, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setViewingMessageFrom(remoteFrom);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String getCurrentCallerIdSync() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sends only the token. The reply carries the success marker and a String that may be
          // null.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentCallerIdSync, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCurrentCallerIdSync();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void ignoreNextOutgoingCallFor(java.lang.String number) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // number may be null, because writeString records null and the Stub reads it back as
          // null.
          _data.writeString(number);
          boolean _status = mRemote.transact(Stub.TRANSACTION_ignoreNextOutgoingCallFor, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().ignoreNextOutgoingCallFor(number);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * One fallback shared by every Proxy in the process. It is public, so it can also be
       * assigned directly, outside setDefaultImpl's first-set-wins check.
       */
      public static com.zenvono.api.ISipService sDefaultImpl;
    }
    /**
     * Each code is FIRST_CALL_TRANSACTION, which is 1, plus the method's index. stopSipStack is
     * therefore 1 and ignoreNextOutgoingCallFor is 34. Proxy and Stub must be built from this same
     * list, because inserting or reordering a method shifts every later number.
     */
    static final int TRANSACTION_stopSipStack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_restartSipStack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_registerAccount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_makeCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_makeCallWithOptions = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_forwardMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    /**
     * callAnswer is 1 + 7 = 8. A peer numbering its methods differently would run another method
     * on code 8.
     */
    static final int TRANSACTION_callAnswer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_callHangup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_callXfer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_callXferReplace = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_sendDtmf = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_callHold = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    /**
     * callReinvite is 1 + 13 = 14. Its Stub case reads an int callId and an int flag for unhold.
     */
    static final int TRANSACTION_callReinvite = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_setMicrophoneMute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_setSpeakerphoneOn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_setBluetoothOn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_confAdjustTxLevel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_confAdjustRxLevel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_setEchoCancellation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_respondToCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_updateAccountStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_redirectCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_setPresence = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_holdCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_unholdCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    /**
     * dumpCallInfo is 1 + 26 = 27. It is one of the methods whose reply carries a nullable String.
     */
    static final int TRANSACTION_dumpCallInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_refreshState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_resetState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_getAccountInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_applyAccountExtras = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_setViewingMessageFrom = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_getCurrentCallerIdSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    /**
     * The last index is 33, so the highest code used is 34, well within the range that Binder
     * reserves for user calls.
     */
    static final int TRANSACTION_ignoreNextOutgoingCallFor = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    /**
     * Stores the fallback only when none is set yet and impl is not null. For example, a call with
     * A returns true, and a later call with B returns false and leaves A in place. A null impl
     * always returns false.
     */
    public static boolean setDefaultImpl(com.zenvono.api.ISipService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    /**
     * May return null. Each Proxy method checks it before delegating a call that the remote side
     * did not handle.
     */
    public static com.zenvono.api.ISipService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * The methods below are implemented by the service through Stub and forwarded by Proxy. The
   * order of their transaction codes, not the order in this list, fixes the wire numbering.
   */
  public void stopSipStack() throws android.os.RemoteException;
  public void restartSipStack() throws android.os.RemoteException;
  /**
   * accountId is a long here and in sendMessage and forwardMessage, but an int in makeCall,
   * getAccountInfo and the other account methods.
   */
  public void registerAccount(long accountId, int expires) throws android.os.RemoteException;
  public void makeCall(java.lang.String callee, int accountId) throws android.os.RemoteException;
  public void makeCallWithOptions(java.lang.String callee, int accountId, android.os.Bundle options) throws android.os.RemoteException;
  /**
   * Six arguments, and any of the strings may be null. forwardMessage below takes the same
   * parameters and has its own transaction code.
   */
  public void sendMessage(java.lang.String message, java.lang.String callee, long accountId, java.lang.String mimeType, java.lang.String filePath, int duration) throws android.os.RemoteException;
  public void forwardMessage(java.lang.String message, java.lang.String callee, long accountId, java.lang.String mimeType, java.lang.String filePath, int duration) throws android.os.RemoteException;
  /**
   * The int result's meaning belongs to the service implementation. Across processes it arrives
   * through writeInt and readInt without change.
   */
  public int callAnswer(int callId, int code) throws android.os.RemoteException;
  public int callHangup(int callId, int code) throws android.os.RemoteException;
  public int callXfer(int callId, java.lang.String callee) throws android.os.RemoteException;
  public int callXferReplace(int callId, int otherCallId, int options) throws android.os.RemoteException;
  /**
   * keyCode is passed as a plain int. Its interpretation is left to the implementation.
   */
  public int sendDtmf(int callId, int keyCode) throws android.os.RemoteException;
  public int callHold(int callId) throws android.os.RemoteException;
  /**
   * unhold crosses the process boundary as an int flag and is turned back into a boolean by the
   * Stub.
   */
  public int callReinvite(int callId, boolean unhold) throws android.os.RemoteException;
  public void setMicrophoneMute(boolean on) throws android.os.RemoteException;
  public void setSpeakerphoneOn(boolean on) throws android.os.RemoteException;
  public void setBluetoothOn(boolean on) throws android.os.RemoteException;
  /**
   * port and value are sent as an int and a float. confAdjustRxLevel below uses the same layout
   * under its own code.
   */
  public void confAdjustTxLevel(int port, float value) throws android.os.RemoteException;
  public void confAdjustRxLevel(int port, float value) throws android.os.RemoteException;
  public void setEchoCancellation(boolean on) throws android.os.RemoteException;
  public void respondToCall(int callId, int statusCode) throws android.os.RemoteException;
  public void updateAccountStatus(int accountId) throws android.os.RemoteException;
  public void redirectCall(java.lang.String callee, int callId, int code) throws android.os.RemoteException;
  public void setPresence(int status, java.lang.String note, long timeMs) throws android.os.RemoteException;
  public void holdCall(int callId) throws android.os.RemoteException;
  public void unholdCall(int callId) throws android.os.RemoteException;
  /**
   * Returns a String that may be null, either from a remote null or from the Default
   * implementation.
   */
  public java.lang.String dumpCallInfo(int callId) throws android.os.RemoteException;
  public void refreshState() throws android.os.RemoteException;
  public void resetState() throws android.os.RemoteException;
  /**
   * Returns null when the service has nothing for the account. On the wire, the null is carried by
   * the presence flag.
   */
  public com.zenvono.api.SipProfileState getAccountInfo(int accountId) throws android.os.RemoteException;
  /**
   * extras may be null. The Stub then passes null to the implementation rather than an empty
   * Bundle.
   */
  public void applyAccountExtras(int accountId, android.os.Bundle extras) throws android.os.RemoteException;
  public void setViewingMessageFrom(java.lang.String remoteFrom) throws android.os.RemoteException;
  public java.lang.String getCurrentCallerIdSync() throws android.os.RemoteException;
  /**
   * number may be null. Like the other void methods, it only waits for the success marker or a
   * rethrown remote exception.
   */
  public void ignoreNextOutgoingCallFor(java.lang.String number) throws android.os.RemoteException;
}
