/*
 * Client side of a Binder IPC interface that asks a remote service for a device-id string.
 * asInterface turns an IBinder into an IDeviceIdManager: null gives null, a same-process object
 * implementing the interface is returned directly, and anything else is wrapped in
 * DeviceIdManagerProxy. The proxy's getDeviceId writes the interface token and argument into a
 * Parcel and sends transaction code 2. It then reads an exception marker and a string from the
 * reply. If transact returns false and the static sDefaultImpl has been set, the call is handed to
 * that instead.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdManager extends IInterface
{
    /**
     * <p>
     *     AIDL 接口 实体 服务端接口实现类
     * <p/>
     */
    public static abstract class DeviceIdManagerStub extends Binder implements IDeviceIdManager
    {


        /**
         * <p>
         *     返回接口对象
         * <p/>
         */
        public static IDeviceIdManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            // queryLocalInterface yields an object only when the binder lives in this process, so
            // cross-process callers always get a proxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
            return (iInterface == null || !(iInterface instanceof IDeviceIdManager)) ? new DeviceIdManagerProxy(iBinder) : (IDeviceIdManager) iInterface;
        }

        public static IDeviceIdManager getDefaultImpl() {
            return DeviceIdManagerProxy.sDefaultImpl;
        }

        public static class DeviceIdManagerProxy implements IDeviceIdManager
        {


            /**
             * Shared static fallback read through getDefaultImpl; stays null unless assigned
             * elsewhere.
             */
            public static IDeviceIdManager sDefaultImpl;

            public IBinder mRemote;

            public DeviceIdManagerProxy(IBinder iBinder)
            {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getDeviceId(String s) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply =  Parcel.obtain();

                String _result = null;
                try {
                    // The service side checks this token against its own descriptor before reading
                    // the argument.
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    data.writeString(s);
                    boolean stub =  mRemote.transact(2, data, reply, 0);
                    if (stub || DeviceIdManagerStub.getDefaultImpl() == null) {
                        // Rethrows any exception the service wrote into the reply; it must be read
                        // before the result string.
                        reply.readException();
                        _result = reply.readString();
                    } else {
                        _result = ((DeviceIdManagerProxy) DeviceIdManagerStub.getDefaultImpl()).getDeviceId(s);
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }
}
