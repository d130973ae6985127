/*
 * Gathers a device's IMEI and IMSI values from every telephony source it can reach, along with the
 * SIM operator and a short locale tag. The first source is a set of telephony service names,
 * resolved through TelephonyManagerFactory. The others are vendor-specific dual-SIM lookups made
 * by reflection, each reading two SIM slots. Every candidate must pass isValidNumber before it is
 * kept. The public getters merge all sources and drop duplicates through a HashMap, so the order
 * of the returned list is not the order in which sources were queried.
 */
package com.dataeye.telephony;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TelephonyInfo {

    /**
     * Service names probed one by one in getDeviceIds and getSubscriberIds. "SpreadDoubleSim" is
     * not passed to getSystemService as it stands; TelephonyManagerFactory turns it into a real
     * name first.
     */
    static private String[] serviceNames = new String[]{Context.TELEPHONY_SERVICE, "phone1", "phone2", "SpreadDoubleSim"};

    /**
     * Returns null for a null context, and for any name whose service is missing or is not a
     * TelephonyManager, so callers only need a null check.
     */
    static TelephonyManager getTelephonyManager(Context context, String serviceName) {
        if (context == null) {
            return null;
        }

        Object service = context.getSystemService(serviceName);
        if (service instanceof TelephonyManager) {
            return (TelephonyManager) service;
        }

        return null;
    }

    /**
     * 检查字符串是否由同一个字符重复组成.
     *
     * @param checkStr 检查数字
     */
    static private Boolean isRepeatedDigits(String checkStr) {
        if (checkStr == null) {
            return false;
        }

        // An empty string leaves the loop with no iterations, so it counts as repeated and returns
        // true.
        char checkChar = '0';
        if (checkStr != null && checkStr.length() > 0) {
            checkChar = checkStr.charAt(0);
        }

        Boolean bRepeated = true;
        for (int i = 0; i < checkStr.length(); i++) {
            if (checkChar != checkStr.charAt(i)) {
                bRepeated = false;
                break;
            }
        }

        return bRepeated;
    }

    /** Trims an identifier; an empty slot's null stays null. */
    static private String trimmed(Object value) {
        // A non-String value throws ClassCastException; the reflective callers catch it and return
        // a null list.
        return value == null ? null : ((String) value).trim();
    }

    /**
     * Accepts only strings of 11 to 19 characters, counted before trimming, whose trimmed form is
     * not a single repeated character.
     */
    static private Boolean isValidNumber(String checkStr) {
        Boolean checkResult = false;

        if (checkStr == null) {
            return checkResult;
        }
        Integer strLen = checkStr.length();

        // For example, "860000000000001" (15 chars, mixed) passes; "000000000000000" fails as
        // repeated; "12345" fails on length, and so does "" from an unmatched nSimID branch.
        if (strLen > 10 && strLen < 20 && !isRepeatedDigits(checkStr.trim())) {
            checkResult = true;
        } else {
            checkResult = false;
        }

        return checkResult;
    }

    /**
     * 获取Gemini双卡信息.
     *
     * @param nSimID  id序号
     */
    static private List getMtkSimNumbers(Context context, int nSimID) {
        // Returns null when there is no default manager or any reflective step throws. It returns
        // a possibly empty list when the calls succeed, so callers check both null and size.
        List simNumbers = null;
        try {
            TelephonyManager telephonyManager = getDefaultTelephonyManager(context);
            if (telephonyManager == null) {
                return simNumbers;
            }

            // This lookup sits outside the inner try, so if the class is missing the whole method
            // returns null. The inner fallback to slots 0 and 1 only covers missing fields.
            Class<?> c = Class.forName("com.android.internal.telephony.Phone");
            Integer simOne = 0;
            Integer simTwo = 1;
            try {
                Field fields1 = c.getField("GEMINI_SIM_1");
                fields1.setAccessible(true);
                simOne = (Integer) fields1.get(null);

                Field fields2 = c.getField("GEMINI_SIM_2");
                fields2.setAccessible(true);
                simTwo = (Integer) fields2.get(null);
            } catch (Exception e) {
                simOne = 0;
                simTwo = 1;
            }
            String strMethodName = "";
            // 0 selects device ids and 1 selects subscriber ids. Any other value leaves the name
            // empty, getDeclaredMethod throws, and the result is null.
            if (nSimID == 0) {
                strMethodName = "getDeviceIdGemini";
            } else if (nSimID == 1) {
                strMethodName = "getSubscriberIdGemini";
            }
            Method mtdPhone = TelephonyManager.class.getDeclaredMethod(strMethodName, new Class[]{int.class});
            // An empty slot's null stays null and fails validation, so the other slot still counts.
            String imei1 = trimmed(mtdPhone.invoke(telephonyManager, simOne));
            String imei2 = trimmed(mtdPhone.invoke(telephonyManager, simTwo));


            simNumbers = new ArrayList<String>();
            if (isValidNumber(imei1)) {
                simNumbers.add(imei1);
            }
            if (isValidNumber(imei2)) {
                simNumbers.add(imei2);
            }
        } catch (Exception e) {
            DebugLog.log("getMtkDoubleSimNumber : " + e.getMessage());
            simNumbers = null;
        }

        return simNumbers;
    }

    /**
     * 通过TelephonyManager.getDefault获取MTK双卡信息.
     *
     * @param nSimID  id序号
     */
    static private List getMtkSecondSimNumbers(Context context, int nSimID) {
        // Gets a separate TelephonyManager per slot from getDefault(int), then reads each slot's
        // id directly from it. It uses the same null-versus-empty contract as getMtkSimNumbers.
        List simNumbers = null;
        try {
            TelephonyManager telephonyManager = getDefaultTelephonyManager(context);
            if (telephonyManager == null) {
                return simNumbers;
            }

            Class<?> c = Class.forName("com.android.internal.telephony.Phone");
            Integer simOne = 0;
            Integer simTwo = 1;
            try {
                Field fields1 = c.getField("GEMINI_SIM_1");
                fields1.setAccessible(true);
                simOne = (Integer) fields1.get(null);

                Field fields2 = c.getField("GEMINI_SIM_2");
                fields2.setAccessible(true);
                simTwo = (Integer) fields2.get(null);
            } catch (Exception e) {
                simOne = 0;
                simTwo = 1;
            }

            Method mtdPhone = TelephonyManager.class.getMethod("getDefault", new Class[]{int.class});
            // If either per-slot manager comes back null, the getDeviceId or getSubscriberId call
            // below throws and the whole result becomes null.
            TelephonyManager tm1 = (TelephonyManager) mtdPhone.invoke(telephonyManager, simOne);
            TelephonyManager tm2 = (TelephonyManager) mtdPhone.invoke(telephonyManager, simTwo);

            String imei1 = "";
            String imei2 = "";

            // An nSimID other than 0 or 1 leaves both ids as "", which fail validation, so an
            // empty list is returned rather than null.
            if (nSimID == 0) {
                imei1 = trimmed(tm1.getDeviceId());
                imei2 = trimmed(tm2.getDeviceId());
            } else if (nSimID == 1) {
                imei1 = trimmed(tm1.getSubscriberId());
                imei2 = trimmed(tm2.getSubscriberId());
            }

            simNumbers = new ArrayList<String>();
            if (isValidNumber(imei1)) {
                simNumbers.add(imei1);
            }
            if (isValidNumber(imei2)) {
                simNumbers.add(imei2);
            }
        } catch (Exception e) {
            DebugLog.log("getMtkSecondDoubleSimNumber : " + e.getMessage());
            simNumbers = null;
        }

        return simNumbers;
    }

    /**
     * 支持Android L 版本.
     *
     * @param nSimID  id序号
     */
    static private List getAndroidLSimNumbers(Context context, int nSimID) {
        // Calls the hidden getDeviceId(int) or getSubscriberId(int) overloads on the default
        // manager, with slot indices read from PhoneConstants.
        List simNumbers = null;
        try {
            TelephonyManager telephonyManager = getDefaultTelephonyManager(context);
            if (telephonyManager == null) {
                return simNumbers;
            }

            Class<?> c = Class.forName("com.android.internal.telephony.PhoneConstants");
            Integer simOne = 0;
            Integer simTwo = 1;
            try {
                Field fields1 = c.getField("SIM_ID_1");
                fields1.setAccessible(true);
                simOne = (Integer) fields1.get(null);

                Field fields2 = c.getField("SIM_ID_2");
                fields2.setAccessible(true);
                simTwo = (Integer) fields2.get(null);
            } catch (Exception e) {
                simOne = 0;
                simTwo = 1;
            }


            String imei1 = "";
            String imei2 = "";
            // Here an unmatched nSimID yields an empty list, whereas getMtkSimNumbers throws and
            // returns null.
            if (nSimID == 0) {
                Method mtdPhone = TelephonyManager.class.getDeclaredMethod("getDeviceId", new Class[]{int.class});
                imei1 = trimmed(mtdPhone.invoke(telephonyManager, simOne));
                imei2 = trimmed(mtdPhone.invoke(telephonyManager, simTwo));
            } else if (nSimID == 1) {
                Method mtdPhone = TelephonyManager.class.getDeclaredMethod("getSubscriberId", new Class[]{int.class});
                imei1 = trimmed(mtdPhone.invoke(telephonyManager, simOne));
                imei2 = trimmed(mtdPhone.invoke(telephonyManager, simTwo));
            }

            simNumbers = new ArrayList<String>();
            if (isValidNumber(imei1)) {
                simNumbers.add(imei1);
            }
            if (isValidNumber(imei2)) {
                simNumbers.add(imei2);
            }
        } catch (Exception e) {
            DebugLog.log("getAndroidLDoubleSimNumber : " + e.getMessage());
            simNumbers = null;
        }

        return simNumbers;
    }

    /**
     * 获取高通双卡信息.
     *
     * @param nSimID  id序号
     */
    static public List getQualcommSimNumbers(Context context, int nSimID) {
        List simNumbers = null;
        try {
            // A missing class, a null context or a missing method all land in the catch and give
            // null. A missing "phone_msim" service returns null before any reflection on the
            // instance.
            Class<?> c = Class.forName("android.telephony.MSimTelephonyManager");
            Object msimTelephonyService = context.getSystemService("phone_msim"); // Context.MSIM_TELEPHONY_SERVICE
            // = "phone_msim"
            if (msimTelephonyService == null) {
                return simNumbers;
            }

            // Slots are fixed at 0 and 1; unlike the MTK and L paths, no platform constant is
            // consulted.
            Integer simOne = 0;
            Integer simTwo = 1;
            String imei1 = "";
            String imei2 = "";
            if (nSimID == 0) {
                Method mtdMsim = c.getMethod("getDeviceId", new Class[]{int.class});
                imei1 = trimmed(mtdMsim.invoke(msimTelephonyService, simOne));
                imei2 = trimmed(mtdMsim.invoke(msimTelephonyService, simTwo));
            } else if (nSimID == 1) {
                Method mtdMsim = c.getMethod("getSubscriberId", new Class[]{int.class});
                imei1 = trimmed(mtdMsim.invoke(msimTelephonyService, simOne));
                imei2 = trimmed(mtdMsim.invoke(msimTelephonyService, simTwo));
            }

            simNumbers = new ArrayList<String>();
            if (isValidNumber(imei1)) {
                simNumbers.add(imei1);
            }
            if (isValidNumber(imei2)) {
                simNumbers.add(imei2);
            }
        } catch (Exception e) {
            DebugLog.log("getQualcommDoubleSimNumber : " + e.getMessage());
            simNumbers = null;
        }

        return simNumbers;
    }

    /**
     * Same lookup as getTelephonyManager, fixed to the standard telephony service. The reflective
     * helpers call it first so they can bail out early.
     */
    static private TelephonyManager getDefaultTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }

        Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (service instanceof TelephonyManager) {
            return (TelephonyManager) service;
        }

        return null;
    }

    /**
     * 获取IMEI号.
     *
     * @param context Context
     * @return List
     */
    static public List getDeviceIds(Context context) {
        // Each service manager's id is stored untrimmed once its trimmed form passes validation,
        // while the vendor helpers return trimmed ids. Each helper is called with 0 to request
        // device ids.
        Map<String, String> mapIds = new HashMap<String, String>();
        List ids = new ArrayList();

        List listDeviceIds = new ArrayList();
        for (String serviceName : serviceNames) {
            TelephonyManager manager = TelephonyManagerFactory.getTelephonyManagerByService(context, serviceName);
            if (manager != null) {
                String deviceId = manager.getDeviceId();
                if (deviceId != null && isValidNumber(deviceId.trim())) {
                    listDeviceIds.add(deviceId);
                }
            }
        }

        // 高通双卡
        List qualcommIds = getQualcommSimNumbers(context, 0);
        if (qualcommIds != null && qualcommIds.size() > 0) {
            listDeviceIds.addAll(qualcommIds);
        }
        // mtk双卡
        List mtkIds = getMtkSimNumbers(context, 0);
        if (mtkIds != null && mtkIds.size() > 0) {
            listDeviceIds.addAll(mtkIds);
        }
        // mtk双卡(getDefault方式)
        List mtkSecondIds = getMtkSecondSimNumbers(context, 0);
        if (mtkSecondIds != null && mtkSecondIds.size() > 0) {
            listDeviceIds.addAll(mtkSecondIds);
        }
        // Android L版本
        List aLIds = getAndroidLSimNumbers(context, 0);
        if (aLIds != null && aLIds.size() > 0) {
            listDeviceIds.addAll(aLIds);
        }

        // Validation runs again over the merged list, and the map keys remove exact duplicates.
        // The same IMEI reported by both a service manager and a vendor path is returned once.
        for (Object value : listDeviceIds) {
            String deviceId = (String) value;
            if (deviceId != null && isValidNumber(deviceId.trim())) {
                mapIds.put(deviceId, "");
            }
        }

        // Order follows HashMap iteration, so callers must not rely on the first element being a
        // particular slot.
        for (String key : mapIds.keySet()) {
            ids.add(key);
        }

        return ids;
    }

    /**
     * 获取IMSI号.
     *
     * @param context Context
     * @return List
     */
    static public List getSubscriberIds(Context context) {
        // Mirrors getDeviceIds step for step, passing 1 to the helpers so they return subscriber
        // ids.
        Map<String, String> mapIds = new HashMap<String, String>();
        List ids = new ArrayList();

        List listSubscriberIds = new ArrayList();
        for (String serviceName : serviceNames) {
            TelephonyManager manager = TelephonyManagerFactory.getTelephonyManagerByService(context, serviceName);
            if (manager != null) {
                String subscriberId = manager.getSubscriberId();
                if (subscriberId != null && isValidNumber(subscriberId.trim())) {
                    listSubscriberIds.add(subscriberId);
                }
            }
        }

        // 高通双卡
        List qualcommIds = getQualcommSimNumbers(context, 1);
        if (qualcommIds != null && qualcommIds.size() > 0) {
            listSubscriberIds.addAll(qualcommIds);
        }
        // mtk双卡
        List mtkIds = getMtkSimNumbers(context, 1);
        if (mtkIds != null && mtkIds.size() > 0) {
            listSubscriberIds.addAll(mtkIds);
        }
        // mtk双卡(getDefault方式)
        List mtkSecondIds = getMtkSecondSimNumbers(context, 1);
        if (mtkSecondIds != null && mtkSecondIds.size() > 0) {
            listSubscriberIds.addAll(mtkSecondIds);
        }
        // Android L版本
        List aLIds = getAndroidLSimNumbers(context, 1);
        if (aLIds != null && aLIds.size() > 0) {
            listSubscriberIds.addAll(aLIds);
        }

        for (Object value : listSubscriberIds) {
            String subscriberId = (String) value;
            if (subscriberId != null && isValidNumber(subscriberId.trim())) {
                mapIds.put(subscriberId, "");
            }
        }

        for (String key : mapIds.keySet()) {
            ids.add(key);
        }

        return ids;
    }

    /**
     * Returns "" when no telephony manager is available; otherwise whatever the manager reports,
     * which may itself be empty.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager manager = getDefaultTelephonyManager(context);
        if (manager == null) {
            return "";
        } else {
            return manager.getSimOperator();
        }
    }

    /**
     * Returns the lowercased country code, not the language, except in the cases below. For
     * example, ja_JP gives "jp", de_DE gives "de", and a locale with no country gives "".
     */
    public static String getLocaleTag(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale localeDev = config.locale;

        String country = localeDev.getCountry();
        String language = localeDev.getLanguage();
        String localeTag = country.toLowerCase();
        String languageTag = language.toLowerCase();

        // zh_CN gives "zh-cn" and zh_TW gives "zh-tw", but zh_HK falls through and returns just
        // "hk". Portuguese works the same way for BR and PT.
        if ("zh".equals(languageTag)) {
            if ("cn".equals(localeTag)) {
                localeTag = "zh-cn";
            } else if ("tw".equals(localeTag)) {
                localeTag = "zh-tw";
            }
            return localeTag;
        } else if ("pt".equals(languageTag)) {
            if ("br".equals(localeTag)) {
                localeTag = "pt-br";
            } else if ("pt".equals(localeTag)) {
                localeTag = "pt-pt";
            }
            return localeTag;
        } else if ("en".equals(languageTag)) {
            // Any English locale collapses to "en" regardless of country, so en_US and en_GB give
            // the same tag.
            localeTag = "en";
        }

        return localeTag;
    }
}
