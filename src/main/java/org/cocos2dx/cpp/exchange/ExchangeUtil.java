/*
 * Static state shared by the exchange code: EXCHANGE_DJ_1 to EXCHANGE_DJ_13 are indices 0 to 12
 * into EXCHANGE_GOODS, sized by MAX_COUNT, which ExchangeDialog fills and hands to AppActivity.
 */
package org.cocos2dx.cpp.exchange;

public class ExchangeUtil {

    /**
     * Overwritten by ExchangeDialog with each code the server accepts.
     */
    public static String EXCHANGE_CODE = "";
    public static int EXCHANGE_DJ_1 = 0;
    public static int EXCHANGE_DJ_2 = 1;
    public static int EXCHANGE_DJ_3 = 2;
    public static int EXCHANGE_DJ_4 = 3;
    public static int EXCHANGE_DJ_5 = 4;
    public static int EXCHANGE_DJ_6 = 5;
    public static int EXCHANGE_DJ_7 = 6;
    public static int EXCHANGE_DJ_8 = 7;
    public static int EXCHANGE_DJ_9 = 8;
    public static int EXCHANGE_DJ_10 = 9;
    public static int EXCHANGE_DJ_11 = 10;
    public static int EXCHANGE_DJ_12 = 11;
    public static int EXCHANGE_DJ_13 = 12;
    public static int MAX_COUNT = 13;


    public static int[] EXCHANGE_GOODS = new int[ExchangeUtil.MAX_COUNT];

    public static String EXHCANGE_URL = "http://www.redeem-service.example/interface/get.redeemcode.php?proId=008&code=";
}
