// Stand-in for QQ Music's AIDL callback interface (com.tencent.qqmusic.third, from the QQ Music app, not
// available): the player calls it back when its play list or song changes or when it goes away. Local binder only.
package com.tencent.qqmusic.third;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQQMusicCallbackForThird extends IInterface {
    void onPlayListChanged() throws RemoteException;

    void onPlayListUpdate() throws RemoteException;

    void onPlaySongChanged() throws RemoteException;

    void onServiceDestory() throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicCallbackForThird {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.IQQMusicCallbackForThird";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQQMusicCallbackForThird asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null; generated AIDL code wraps them in a Proxy.
            return local instanceof IQQMusicCallbackForThird ? (IQQMusicCallbackForThird) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
