/*
 * Builds a vivo SDK payment request from an OrderBean. getSignature copies the order and role
 * fields into a string map and has VivoSignUtils sign it with Config.APP_KEY. createPayInfo then
 * puts the same fields, that signature and the caller's uid into a VivoPayInfo builder. Both
 * methods read the same getters, so the signed values match the values sent.
 */
package com.lorbetec.djmj.vivo;

import com.lorbetec.djmj.vivo.bean.OrderBean;
import com.lorbetec.djmj.vivo.util.VivoSignUtils;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.util.HashMap;

public class VivoSign {
    public static String getSignature(OrderBean orderBean) {
        HashMap<String, String> signMap = new HashMap<>();
        signMap.put("appId", Config.APP_ID);
        signMap.put("cpOrderNumber", orderBean.getCpOrderNumber());
        signMap.put("extInfo", orderBean.getExtInfo());
        signMap.put("notifyUrl", orderBean.getNotifyUrl());
        signMap.put("orderAmount", orderBean.getOrderAmount());
        signMap.put("productDesc", orderBean.getProductDesc());
        signMap.put("productName", orderBean.getProductName());
        // getRoleInfoBean() must return non-null; a null role bean throws NullPointerException at
        // the first of these lookups, before anything is signed.
        signMap.put("balance", orderBean.getRoleInfoBean().getBalance());
        signMap.put("vip", orderBean.getRoleInfoBean().getVip());
        signMap.put("level", orderBean.getRoleInfoBean().getLevel());
        signMap.put("party", orderBean.getRoleInfoBean().getParty());
        signMap.put("roleId", orderBean.getRoleInfoBean().getRoleId());
        signMap.put("roleName", orderBean.getRoleInfoBean().getRoleName());
        signMap.put("serverName", orderBean.getRoleInfoBean().getServerName());
        return VivoSignUtils.getVivoSign(signMap, Config.APP_KEY);
    }

    public static VivoPayInfo createPayInfo(String uid, OrderBean orderBean) {
        // The signature is computed first from the same OrderBean, so a field added or changed
        // among the setters below must also change in getSignature, or the signature covers
        // different values; uid is set only as extUid and is not in the signed map.
        String signature = getSignature(orderBean);
        return new VivoPayInfo.Builder()
                .setAppId(Config.APP_ID)
                .setCpOrderNo(orderBean.getCpOrderNumber())
                .setExtInfo(orderBean.getExtInfo())
                .setNotifyUrl(orderBean.getNotifyUrl())
                .setOrderAmount(orderBean.getOrderAmount())
                .setProductDesc(orderBean.getProductDesc())
                .setProductName(orderBean.getProductName())
                .setBalance(orderBean.getRoleInfoBean().getBalance())
                .setVipLevel(orderBean.getRoleInfoBean().getVip())
                .setRoleLevel(orderBean.getRoleInfoBean().getLevel())
                .setParty(orderBean.getRoleInfoBean().getParty())
                .setRoleId(orderBean.getRoleInfoBean().getRoleId())
                .setRoleName(orderBean.getRoleInfoBean().getRoleName())
                .setServerName(orderBean.getRoleInfoBean().getServerName())
                .setVivoSignature(signature)
                .setExtUid(uid)
                .build();
    }
}
