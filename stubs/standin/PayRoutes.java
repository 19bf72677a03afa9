/* Stand-in server (see StandInServer): pay. The Play SKU list (/z/b), order creation (/z/2/{paySdkName}/{version}/), the Google Play
 * order check (/z/3/397/{PayCallBackVersion}/), the point callback (/netpay/gp/callback/def) and the birthday check of the age gate
 * (/z/s/1). Orders are made from what the client sends and kept in memory; a check is answered only for an order held here, found
 * by the purchase's obfuscatedAccountId (the order id the client gave to the billing flow). State is in the static fields; reset()
 * clears it. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PayRoutes {
    /** Order creation refused with this code when the uid has no accepted birthday (see requireBirthday). */
    public static final int AGE_REQUIRED = 3020, UNDER_16_CAP = 3022, UNDER_20_CAP = 3023;
    /** Order check: 0 = verified now, 4003 = verified before (the client treats both as paid). */
    public static final int PAID = 0, ALREADY_PAID = 4003, NO_ORDER = 4001, WRONG_PRODUCT = 4002;
    /** Birthday check answers, as AgeDialog reads them. */
    public static final int BIRTHDAY_OK = 2000, BIRTHDAY_FORMAT = 2050, BIRTHDAY_MISSING = 2052;

    /** One order made by /z/2. */
    public static final class Order {
        public final String orderId;
        public final String paySdkName;
        public final String version;
        /** The body the client sent (j uid, e/payType, f productId, price, currency, ...). */
        public final JSONObject request;
        /** The check body that paid it (payPrice, currencyCode, validation, sign), or null while unpaid. */
        public JSONObject payment;

        Order(String orderId, String paySdkName, String version, JSONObject request) {
            this.orderId = orderId;
            this.paySdkName = paySdkName;
            this.version = version;
            this.request = request;
        }

        public boolean isPaid() {
            return payment != null;
        }
    }

    /** The /z/b catalogue: {aa: price-map key, ab: Play SKU id, isSub: 1 = subscription}. Empty by default. */
    public static final List<JSONObject> products = new CopyOnWriteArrayList<>();
    /** Order id -> order. */
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Every accepted point callback body, and the purchase tokens already granted. */
    public static final List<JSONObject> points = new CopyOnWriteArrayList<>();
    public static final Set<String> pointTokens = ConcurrentHashMap.newKeySet();
    /** uid -> accepted birthday (yyyyMMdd). */
    public static final Map<String, String> birthdays = new ConcurrentHashMap<>();
    /** Non-zero: the next order creation answers this code (e.g. 3020, 3022) and the field goes back to 0. */
    public static int refuseNextOrder;
    /** When set, orders from a uid without an accepted birthday answer 3020. */
    public static boolean requireBirthday;
    /** Birthdays are accepted from this date (yyyyMMdd) up to today; others answer 2050. */
    public static String earliestBirthday;
    private static int nextOrder;

    static {
        reset();
    }

    private PayRoutes() {
    }

    public static synchronized void reset() {
        products.clear();
        orders.clear();
        points.clear();
        pointTokens.clear();
        birthdays.clear();
        refuseNextOrder = 0;
        requireBirthday = false;
        earliestBirthday = "19000101";
        nextOrder = 0;
    }

    static void register(StandInServer server) {
        server.on("/z/b", (path, query, body) -> new JSONObject()
                .put("result", new JSONObject().put("code", 0).put("message", "ok"))
                .put("a", new JSONArray(products)).toString());
        server.on("/z/2/*", (path, query, body) -> createOrder(path, new JSONObject(body)).toString());
        server.on("/z/3/*", (path, query, body) -> checkOrder(new JSONObject(body)).toString());
        server.on("/netpay/gp/callback/def", (path, query, body) -> pointCallback(new JSONObject(body)).toString());
        server.on("/z/s/1", (path, query, body) -> checkBirthday(new JSONObject(body)).toString());
    }

    private static synchronized JSONObject createOrder(String path, JSONObject request) throws Exception {
        // path is /z/2/{paySdkName}/{version}/
        String[] parts = path.substring("/z/2/".length()).split("/");
        String uid = request.optString("j");
        String productId = request.optString("f");
        if (parts.length < 2 || uid.isEmpty() || productId.isEmpty()) {
            return answer(1001, "missing user id, product id or pay sdk");
        }
        int refusal = refuseNextOrder;
        refuseNextOrder = 0;
        if (refusal == 0 && requireBirthday && !birthdays.containsKey(uid)) {
            refusal = AGE_REQUIRED;
        }
        if (refusal != 0) {
            return answer(refusal, refusal == AGE_REQUIRED || refusal == 3021 ? "birthday required"
                    : "monthly purchase limit reached");
        }
        nextOrder++;
        String orderId = "AQ" + System.currentTimeMillis() + "-" + nextOrder;
        orders.put(orderId, new Order(orderId, parts[0], parts[1], request));
        return answer(0, "").put("a", new JSONObject()
                .put("ab", orderId)
                .put("orderId", orderId)
                .put("payCode", productId)
                .put("callBackUrl", request.optString("payNotifyUrl"))
                .put("sub", request.optString("extra")));
    }

    private static synchronized JSONObject checkOrder(JSONObject check) throws Exception {
        JSONObject purchase = new JSONObject(check.optString("validation", "{}"));
        Order order = orders.get(purchase.optString("obfuscatedAccountId"));
        if (order == null) {
            return answer(NO_ORDER, "order not found");
        }
        if (!order.request.optString("f").equals(purchase.optString("productId"))) {
            return answer(WRONG_PRODUCT, "product does not match the order");
        }
        if (order.isPaid()) {
            return answer(ALREADY_PAID, "order already paid");
        }
        order.payment = check;
        return answer(PAID, "");
    }

    private static synchronized JSONObject pointCallback(JSONObject check) throws Exception {
        JSONObject data = check.optJSONObject("data");
        if (data == null || data.optString("userId").isEmpty()) {
            return answer(NO_ORDER, "missing user");
        }
        String token = new JSONObject(check.optString("validation", "{}")).optString("purchaseToken");
        if (token.isEmpty()) {
            return answer(WRONG_PRODUCT, "missing purchase");
        }
        if (!pointTokens.add(token)) {
            return answer(ALREADY_PAID, "points already granted");
        }
        points.add(check);
        return answer(PAID, "");
    }

    private static JSONObject checkBirthday(JSONObject request) throws Exception {
        String uid = request.optString("b");
        String birthday = request.optString("d");
        if (request.optString("a").isEmpty() || uid.isEmpty() || birthday.isEmpty()) {
            return answer(BIRTHDAY_MISSING, "missing parameters");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            if (birthday.length() != 8 || date.after(new Date()) || birthday.compareTo(earliestBirthday) < 0) {
                return answer(BIRTHDAY_FORMAT, "birthday out of range");
            }
        } catch (ParseException e) {
            return answer(BIRTHDAY_FORMAT, "birthday is not yyyyMMdd");
        }
        birthdays.put(uid, birthday);
        return answer(BIRTHDAY_OK, "");
    }

    private static JSONObject answer(int resultCode, String errMsg) throws Exception {
        return new JSONObject().put("resultCode", resultCode).put("errMsg", errMsg);
    }
}
