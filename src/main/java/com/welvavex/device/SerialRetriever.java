package com.welvavex.device;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SerialRetriever {
    // Trims the raw serial according to its model prefix
    public static String getSerial(){
        String rawSN=initSn();
        // null when the vendor class could not give a serial
        if(rawSN==null){
            return null;
        }
        // The raw serial must have at least 17 characters; a shorter serial throws here.
        rawSN=rawSN.substring(0,17);
        // A TDC600_ prefix keeps all 17 characters, an MM60_ prefix keeps 15, and any other serial
        // keeps only its first 10.
        if(!rawSN.substring(0,7).equals("TDC600_")){
            if(rawSN.substring(0,5).equals("MM60_")){
                rawSN=rawSN.substring(0,15);
            }
            else {
                rawSN=rawSN.substring(0,10);
            }
        }
        return rawSN;
    }
    // Reads the serial through the vendor utility class, looked up by reflection
    private static String initSn() {
        Class utilClass = null;
        Object utilInstance = null;
        String sn = null;
        try {
            // Every lookup or invocation failure is only printed, so the result stays null.
            utilClass = Class.forName("com.lovdream.util.SystemUtil");
            Method getSN = utilClass.getMethod("getSN");
            utilInstance = utilClass.newInstance();
            sn = (String) getSN.invoke(utilInstance);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return sn;
    }
}
