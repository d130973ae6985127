/*
 * Resolves a TelephonyManager for a service name. The special "SpreadDoubleSim" marker is first
 * turned into a real name through the hidden PhoneFactory.getServiceName("phone", 1). Any
 * exception, including a null serviceName, gives null.
 */
package com.dataeye.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

class TelephonyManagerFactory {
	public static TelephonyManager getTelephonyManagerByService(Context context, String serviceName) {
		TelephonyManager telephonyManager = null;
		try {
			if (serviceName.equals("SpreadDoubleSim")) {
				Class<?> clase = Class.forName("com.android.internal.telephony.PhoneFactory");
				Method method = clase.getMethod("getServiceName", String.class, int.class);
				// The method is static, so the receiver passed to invoke is not used for dispatch.
				// The resolved name is logged so the per-device result can be seen.
				String SPREAD_DOUBLE_SIM_SERVICE_NAME = (String) method.invoke(clase, "phone", 1);
				telephonyManager = TelephonyInfo.getTelephonyManager(context, SPREAD_DOUBLE_SIM_SERVICE_NAME);
				DebugLog.log("SPREAD_DOUBLE_SIM_SERVICE_NAME : " + SPREAD_DOUBLE_SIM_SERVICE_NAME);
			} else {
				telephonyManager = TelephonyInfo.getTelephonyManager(context, serviceName);
			}
		} catch (Exception e) {
			DebugLog.log("Invoke TelephonyManagerFactory factory fail," + e.getMessage());
			telephonyManager = null;
		}

		return telephonyManager;
	}

}
