/*
 * Wraps a remote binder and its interface descriptor. A caller gets a parcel from
 * newRequestParcel, writes its arguments, and passes it to one of the transact methods. Each of
 * those methods recycles the request at the end, so the caller must not reuse it.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AbstractServiceProxy implements IInterface {
   public final IBinder binder;
   public final String descriptor;

   public AbstractServiceProxy(IBinder binder, String descriptor) {
      this.binder = binder;
      this.descriptor = descriptor;
   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }

   // The code argument is ignored; transaction code 2 is always used.
   public final Parcel transactAndReadReply(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.binder.transact(2, data, reply, 0);
         // readException rethrows any exception the remote side wrote into the reply. On success
         // the caller owns the returned reply and must recycle it.
         reply.readException();
      } catch (RuntimeException e) {
         reply.recycle();
         throw e;
      } finally {
         data.recycle();
      }

      return reply;
   }

   public final Parcel newRequestParcel() {
      Parcel request = Parcel.obtain();
      request.writeInterfaceToken(this.descriptor);
      return request;
   }

   // The code argument is ignored; transaction code 1 is always used.
   public final void transactOneway(int code, Parcel data) {
      try {
         this.binder.transact(1, data, (Parcel)null, 1);
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      } finally {
         data.recycle();
      }

   }

   public final void transactAndCheck(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.binder.transact(code, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }

   /**
    * The cast to T is erased, so any throwable, checked or not, is thrown unchanged. The
    * RuntimeException return type only lets callers write "throw".
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T) throwable;
   }
}
