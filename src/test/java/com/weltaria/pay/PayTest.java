/*
 * Tests the pay flow against the backend. Before each test the backend starts, the user has
 * agreed, and the test waits until the game page has handed its activity to the pay code. The
 * shared callback turns each result into a string in events: "order <no>", "paid <no>" or "failed
 * <no> <msg>". The tests check those strings, the order records the backend keeps (Pay.order) and
 * the requests it received.
 */
package com.weltaria.pay;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.backend.Backend;
import com.weltaria.backend.Pay;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.examplegame.Starts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The launched activity, used to read the user id the pay code sends.
     */
    private Activity act;
    private final List<String> events = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        // The backend is started for each test and stopped after it, so one test can stop it
        // without affecting the next.
        Backend.start();
        Starts.agreedSecondsAgo(60);
        act = Starts.launch();
        // the game page, after the launch splash, hands the pay its activity
        waitFor(ActManager.getInstance()::isGameActExist);
    }

    @After
    public void stop() throws Exception {
        Backend.stop();
    }

    @Test
    public void buyingAnItemOfThePayConfigCreatesAnOrderThatStaysUnpaid() throws Exception {
        String orderNo = buy("sku1", "cp-1");
        // Without a payment, a purchase ends as a failure with the message "unpaid" after the
        // order event.
        assertEquals("failed " + orderNo + " unpaid", last());
        assertEquals("sku1", Pay.order(orderNo).get("prodId"));
        // The price 6.0 comes from the pay config; ext2 carries the caller's order number.
        assertEquals("6.0", Pay.order(orderNo).get("amount"));
        assertEquals("cp-1", Pay.order(orderNo).get("ext2"));
        assertEquals("standin", Pay.order(orderNo).get("ext1"));
        assertEquals(DBTPayUtil.getUserInfo(act).userId, Pay.order(orderNo).get("userId"));
        assertEquals("0", Pay.order(orderNo).get("paid"));
        // The API version sent with each kind of request.
        assertEquals("2.2", request("v2/newOrder").param("apiVer"));
        assertEquals("2.1", request("qryOrderStatus.do").param("pver"));
    }

    @Test
    public void anItemMissingFromThePayConfigFailsBeforeAnyOrder() {
        PayManagerTemplate.newOrderInfoByGameStatic("sku-none", "cp-2", callback());
        // The order id is empty, hence the two spaces after "failed". The failure comes back at
        // once and no request reaches /PayServer/.
        assertTrue(last().startsWith("failed  ") && last().contains("sku-none"));
        assertTrue(Backend.requests().stream().noneMatch(r -> r.path.startsWith("/PayServer/")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anAmpersandInARequestIsRefused() {
        // The ampersand in the caller's order number is refused with an exception thrown during
        // the call.
        PayManagerTemplate.newOrderInfoByGameStatic("sku1", "a&b", callback());
    }

    @Test
    public void withTheServerDownTheNetworkErrorComesBackAndTheDeliveryIsRetried() throws Exception {
        String orderNo = buy("sku1", "cp-3");
        Backend.stop();
        events.clear();
        PayManagerTemplate.newOrderInfoByGameStatic("sku1", "cp-4", callback());
        waitFor(() -> !events.isEmpty());
        // With the server down, the failure carries an empty order id and NET_ERR as
        // "message(code)".
        assertEquals("failed  " + ErrorCode.NET_ERR.msg + "(" + ErrorCode.NET_ERR.code + ")", last());

        PayManagerTemplate.buySuccessCallBackFormUserStatic(orderNo);
        Field handler = DBTRetryNetUtil.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // A failed delivery report leaves message 0xABC queued on the retry handler. The test
        // waits for it so the backend restarts only after the failure.
        waitFor(() -> ((Handler) handler.get(DBTRetryNetUtil.getInstance())).hasMessages(0xABC));
        Backend.start();
        // Moving the main looper's clock forward 60 seconds makes the delayed retry run against
        // the restarted backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> "1".equals(Pay.order(orderNo).get("delivered")));
    }

    @Test
    public void paidOrdersNotYetDeliveredComeBackAsFailedOrdersUntilDelivered() throws Exception {
        String orderNo = buy("sku1", "cp-5");
        // The platform's success for this order is reported with a platform order id, which fires
        // "paid" and marks the order paid on the server.
        DBTClient.getManager(PayManagerCom.class).platSucceed(orderNo, "plat-5");
        assertEquals("paid " + orderNo, last());
        waitFor(() -> "1".equals(Pay.order(orderNo).get("paid")));

        List<String> fixOrders = failedOrders();
        // A paid order that has not been delivered comes back as a failed order, listed as "<no>
        // <sku>".
        assertEquals("[" + orderNo + " sku1]", fixOrders.toString());
        PayManagerTemplate.buySuccessCallBackFormUserStatic(orderNo);
        waitFor(() -> "1".equals(Pay.order(orderNo).get("delivered")));
        // The delivery report goes out as upResendResult, after which the order no longer appears
        // as failed.
        assertNotNull(request("upResendResult.do"));
        assertTrue(failedOrders().isEmpty());
    }

    @Test
    public void aServerErrorReachesTheCallerWithTheServersCodeAndMessage() throws Exception {
        // An unknown order makes the server answer with an error, and the server's code and
        // message reach onFailed unchanged.
        DBTPayUtil.upResendResult("DBT-none", "1", "", new DBTNetCallback<DBTNetResultBean>() {
            @Override
            public void onSuccess(DBTNetResultBean res) {
                events.add("ok");
            }

            @Override
            public void onFailed(String erroCode, String errorMsg) {
                events.add(erroCode + " " + errorMsg);
            }
        });
        waitFor(() -> !events.isEmpty());
        assertEquals("[1003 no such order]", events.toString());
    }

    /**
     * Waits for exactly two events, the order and its "unpaid" failure, and returns the order
     * number from the first.
     */
    private String buy(String sku, String cpOrderNo) throws Exception {
        events.clear();
        PayManagerTemplate.newOrderInfoByGameStatic(sku, cpOrderNo, callback());
        waitFor(() -> events.size() == 2);
        assertTrue(events.get(0).startsWith("order "));
        return events.get(0).substring("order ".length());
    }

    /**
     * Turns the asynchronous list of failed orders into a return value by waiting for the first
     * callback.
     */
    private List<String> failedOrders() throws Exception {
        final List<List<String>> result = new ArrayList<>();
        PayManagerTemplate.getFailedOrdersByPlatStatic(orders -> {
            List<String> list = new ArrayList<>();
            for (DBTPayQryFixOrderOut.FixOrder o : orders) {
                list.add(o.getOrderNo() + " " + o.getProdId());
            }
            result.add(list);
        });
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    private PayManagerCom.NewOrderInfoCallback callback() {
        return new PayManagerCom.NewOrderInfoCallback() {
            @Override
            public void startNewOrderCallback(String orderId) {
                events.add("order " + orderId);
            }

            @Override
            public void platSucceedCallback(String orderId) {
                events.add("paid " + orderId);
            }

            @Override
            public void payFailedCallback(String orderId, String errorMsg) {
                events.add("failed " + orderId + " " + errorMsg);
            }
        };
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    /**
     * Returns the first request received for the action's path, or null if there is none.
     */
    private static Backend.Request request(String action) {
        for (Backend.Request r : Backend.requests()) {
            if (r.path.equals("/PayServer/pay/" + action)) {
                return r;
            }
        }
        return null;
    }
}
