/*
 * Signs one fixed order and checks the digest. It then checks that createPayInfo carries the same
 * digest, the order number and amount, the role level and the given user id.
 */
package com.lorbetec.djmj.vivo;

import static org.junit.Assert.*;

import com.lorbetec.djmj.vivo.bean.OrderBean;
import com.lorbetec.djmj.vivo.bean.RoleInfoBean;
import com.vivo.unionsdk.open.VivoPayInfo;

import org.junit.Test;

public class VivoSignTest {
    private final OrderBean order = new OrderBean("20261217001", "gold", "http://pay.example/notify", "600",
            "600 gold", "gold", new RoleInfoBean("100", "1", "12", "", "r1", "player", "s1"));

    @Test
    public void signsTheOrderAndBuildsThePayInfo() {
        assertEquals("9114497a06f3bfd087ddc013e5de7b8f", VivoSign.getSignature(order));
        VivoPayInfo info = VivoSign.createPayInfo("u42", order);
        assertEquals("9114497a06f3bfd087ddc013e5de7b8f", info.getVivoSignature());
        assertEquals("20261217001", info.getCpOrderNo());
        assertEquals("600", info.getOrderAmount());
        // The level is the third RoleInfoBean argument, "12".
        assertEquals("12", info.getRoleLevel());
        assertEquals("u42", info.getExtUid());
    }
}
