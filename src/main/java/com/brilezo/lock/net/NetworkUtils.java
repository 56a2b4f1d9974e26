/*
 * Static helpers that query connectivity through the application context's ConnectivityManager and
 * WifiManager, plus two helpers that reach mobile-data calls by reflection. Query methods return
 * false, or null in the private state lookup, when a manager or network info is missing.
 */
package com.brilezo.lock.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NetworkUtils {
	
    /**
     * Returns the state for one network type, or null when the manager or that type's info is
     * unavailable. Callers compare the result with CONNECTED, so null counts as not connected.
     */
    private static NetworkInfo.State getNetworkState(Context context, int type) {
        NetworkInfo.State state = null;

        ConnectivityManager connectivityManager = getConnectivityManager(context);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getNetworkInfo(type);
        }

        if (networkInfo != null) {
            state = networkInfo.getState();
        }

        return state;
    }
    
	/**
	 * Reads the declared field mService of ConnectivityManager and invokes setMobileDataEnabled on
	 * that object. Each reflective failure is only logged, so callers get no signal of whether the
	 * change applied.
	 */
	public static void setMobileDataEnabled(Context context, boolean enable) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Resolving the runtime class name makes getDeclaredField search the actual
			// implementation class.
			Class<?> conmanClass = Class
					.forName(connectivity.getClass().getName());
			Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField
					.get(connectivity);
			Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			// The method is looked up on the service object's own class and made accessible before
			// it is invoked.
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enable);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

    /**
     * 网络可用
     */
    public static boolean isNetworkAvailable(Context pContext) {
        // True only when an active network exists and reports connected; a null context or any
        // exception gives false.
        boolean nNetwork = false;

        try {
            if (pContext != null) {
                ConnectivityManager nManager = getConnectivityManager(pContext);
                if (nManager != null) {
                    NetworkInfo info = nManager.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        nNetwork = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nNetwork;
    }
    /**
     * True when the active network's extra info, lowercased, equals one of four fixed names. No
     * active network, a null extra info, or any other exception gives false.
     */
    public static boolean isWapConnected(Context pContext) {
        boolean nNetwork = false;

        try {
            if (pContext != null) {
                ConnectivityManager nManager = getConnectivityManager(pContext);
                if (nManager != null) {
                    NetworkInfo info = nManager.getActiveNetworkInfo();                   
                    String extraInfo = null;
                    if (info != null) {
                        extraInfo = info.getExtraInfo().toLowerCase();
                    }
                    if (extraInfo != null
                            && (extraInfo.equals("cmwap") || extraInfo.equals("3gwap") || extraInfo
                                    .equals("uniwap") || extraInfo.equals("ctwap"))) {
                        nNetwork = true;
                    }                  
                }
            }
        } catch (Exception e) {
        }
        return nNetwork;
    }
    /**
     * WIFI网络
     */
    public static boolean isWifiConnected(Context context) {
        // Looks up the Wi-Fi type itself rather than the active network.
        return getNetworkState(context, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED;
    }

    public static boolean isMobileConnected(Context context) {
        // Same per-type check, for the mobile type.
        return getNetworkState(context, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED;
    }

    /**
     * Returns true if Wi-Fi is already off, the result of setWifiEnabled(false) otherwise, and
     * false when the manager is missing or a call throws.
     */
    public static boolean disableWifi(Context context) {
        boolean ret = false;
        try {
            Context appContext = context.getApplicationContext();
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                if (wifiManager.isWifiEnabled()) {
                    ret = wifiManager.setWifiEnabled(false);
                } else {
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Invokes getMobileDataEnabled by name and parses the string form of its result; any of the
     * listed reflective failures leaves the answer false.
     */
    public static boolean isMobileDataEnabled(Context context) {
        boolean isEnabled = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class cmClass = Class.forName("android.net.ConnectivityManager");
            Method method = cmClass.getMethod("getMobileDataEnabled"); // ConnectivityManager类中并无该方法可直接调用
            isEnabled = Boolean.valueOf(method.invoke(cm).toString());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return isEnabled;
    }

	/**
	 * Precondition: context is non-null. The manager is always taken from the application context.
	 */
	private static ConnectivityManager getConnectivityManager(Context context) {
		Context appContext = context.getApplicationContext();
        return (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
