/*
 * Declares a four-method Binder interface that reads and writes string values at paths or nodes
 * across processes. Stub runs on the service side, Proxy on the client side, and Default does
 * nothing. A client calls asInterface on a binder. Proxy writes the descriptor token and the
 * string arguments into a Parcel, transacts with a numbered code, then reads back the exception
 * status and any result. Stub.onTransact reads the same fields in the same order and dispatches to
 * the subclass that implements the methods. If transact returns false and a default implementation
 * has been set, Proxy forwards the call to it.
 */
package com.weldazo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * MMI对外接口
 *
 */
public interface IMmiDevice extends IInterface {
    void writeToFile(String path, String value) throws  RemoteException;

    String readToFile(String path) throws  RemoteException;

    void writeForBackNode(String node, String value) throws  RemoteException;

    /**
     * 读取带回写值的节点
     * @param node 节点
     * @return 节点值
     */
    String readBackNode(String node) throws  RemoteException;

    /**
     * Service implementations extend this class and supply the four methods. The constructor
     * registers the object as its own local interface for DESCRIPTOR, which lets asInterface hand
     * back the object itself within the same process.
     */
    abstract class Stub extends Binder implements IMmiDevice {
        /**
         * Proxy writes this token first, and every call case checks it with enforceInterface,
         * which throws SecurityException on a mismatch. Client and service must therefore use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.weldazo.IMmiDevice";
        /**
         * Codes start at IBinder.FIRST_CALL_TRANSACTION (1). They must match the cases in
         * onTransact and the codes Proxy sends; callers built with other numbers reach the wrong
         * method.
         */
        static final int TRANSACTION_writeToFile = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_readToFile = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_writeForBackNode = IBinder.FIRST_CALL_TRANSACTION + 2;
        /**
         * With FIRST_CALL_TRANSACTION equal to 1, the codes run from 1 for writeToFile to 4 for
         * readBackNode.
         */
        static final int TRANSACTION_readBackNode = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface for DESCRIPTOR is an IMmiDevice
         * is returned directly. Any other binder is wrapped in a new Proxy on each call.
         */
        public static IMmiDevice asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                return iInterface != null && iInterface instanceof com.weldazo.IMmiDevice ? (com.weldazo.IMmiDevice)iInterface : new com.weldazo.IMmiDevice.Stub.Proxy(iBinder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads the strings in the order Proxy wrote them. It writes writeNoException
         * before any result, so that Proxy's readException and then readString line up with the
         * reply.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_writeToFile:
                    data.enforceInterface(DESCRIPTOR);
                    String writePath = data.readString();
                    String writeValue = data.readString();
                    this.writeToFile(writePath, writeValue);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_readToFile:
                    data.enforceInterface(DESCRIPTOR);
                    String readPath = data.readString();
                    String _result = this.readToFile(readPath);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_writeForBackNode:
                    data.enforceInterface(DESCRIPTOR);
                    String writeNode = data.readString();
                    String nodeValue = data.readString();
                    this.writeForBackNode(writeNode, nodeValue);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_readBackNode:
                    data.enforceInterface(DESCRIPTOR);
                    String readNode = data.readString();
                    String _result2 = this.readBackNode(readNode);
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                // Descriptor queries are answered without a token check. Codes not listed here
                // fall through to Binder's own handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * sDefaultImpl is static, so a fallback set once is shared by every Proxy in the process.
         */
        private static class Proxy implements IMmiDevice {
            public static IMmiDevice sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public void writeToFile(String path, String inputValue) throws RemoteException {
                // Both parcels come from the pool. The finally block recycles them on every exit,
                // including the early return through the default implementation and any exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    data.writeString(inputValue);
                    // Flag 0 makes this a two-way call that waits for the reply. If it returns
                    // false while no default is set, readException still runs on the reply.
                    boolean _status = this.mRemote.transact(TRANSACTION_writeToFile, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().writeToFile(path, inputValue);
                        return;
                    }

                    // This rethrows an exception the service side wrote into the reply. After
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public String readToFile(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    boolean _status = this.mRemote.transact(TRANSACTION_readToFile, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().readToFile(path);
                    }

                    _reply.readException();
                    // The result comes after the exception status, which matches the order
                    // Stub.onTransact uses.
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public void writeForBackNode(String node, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(node);
                    _data.writeString(value);
                    boolean _status = this.mRemote.transact(TRANSACTION_writeForBackNode, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().writeForBackNode(node, value);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String readBackNode(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    boolean _status = this.mRemote.transact(TRANSACTION_readBackNode, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().readBackNode(path);
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
        /**
         * The default can be set only once. Once it is set, any later call throws
         * IllegalStateException, even with a null argument. A null argument while it is still
         * unset returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IMmiDevice impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IMmiDevice getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method does nothing and returns null, and asBinder returns null. This makes Default
     * usable as a no-op fallback for setDefaultImpl.
     */
    class Default implements IMmiDevice {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void writeToFile(String path, String value) throws RemoteException {

        }

        @Override
        public String readToFile(String path) throws RemoteException {
            return null;
        }

        @Override
        public void writeForBackNode(String node, String value) throws RemoteException {

        }

        @Override
        public String readBackNode(String node) throws RemoteException {
            return null;
        }
    }
}
