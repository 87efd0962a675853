/*
 * Stand-in for the SDK maker's servers (account, ad configuration, ad risk rules and statistics services): a small
 * HTTP server on 127.0.0.1 that answers the paths the SDK calls with the envelope its request stack
 * unwraps: JSON {"code","msg","data"}, or NetProtobuf.Response for protobuf calls. Answers are made
 * from the request and from the plain data files in stubs/server/data (-Dstandin.data=DIR): user.json,
 * adconfig.json for the ad configuration (positions with their sources and codes, global config) and
 * risk.json for the ad risk rules.
 * Start: java -cp target/classes:<class path> server.StandInServer [port], then point the SDK at it
 * with -Dygsdk.baseUrl=http://127.0.0.1:<port>/. Paths are added with endpoints.put(path, handler).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class StandInServer {

    /** One call as the handlers see it. */
    public static final class Call {
        public final HttpExchange exchange;
        /** The signed params of the Authorization header. */
        public final JSONObject auth;
        /** The raw body (after xmzip), protobuf bytes for protobuf calls. */
        public final byte[] body;
        /** For JSON calls, the decoded body's "data" (an object or an array), else null. */
        public final Object data;

        Call(HttpExchange exchange, JSONObject auth, byte[] body, Object data) {
            this.exchange = exchange;
            this.auth = auth;
            this.body = body;
            this.data = data;
        }
    }

    /** A handler answers the envelope's data: a JSON value, or bytes for a protobuf call. */
    public interface Handler {
        Object answer(Call call) throws Failure;
    }

    /** Answered as an envelope with this non-zero code and message. */
    public static final class Failure extends Exception {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final Map<String, Handler> endpoints = new ConcurrentHashMap<>();
    public final Path dataDir = Paths.get(System.getProperty("standin.data", "stubs/server/data"));
    /** The statistics events received, in order (each {session_id, business_id, time, params}). */
    public final java.util.List<JSONObject> stats = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The events sent at once through the event sender ({event, properties}). */
    public final java.util.List<JSONObject> events = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final Map<String, Long> accountTimes = new ConcurrentHashMap<>();
    /** Per device: what calls stored on its account (bindings, updated fields). */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** Paths that outside callers reach without the SDK's Authorization (an ad network's notice URLs). */
    public final Set<String> openPaths = ConcurrentHashMap.newKeySet();
    /** The CSJ S2S win and loss notices received, as "path?query". */
    public final List<String> notices = new CopyOnWriteArrayList<>();
    public HttpServer http;

    public StandInServer() {
        endpoints.put("commerce_account_service/api/account/login", this::login);
        endpoints.put("commerce_account_service/api/account/updateFields", this::updateFields);
        endpoints.put("commerce_account_service/api/account/bindWeixin", this::bindWeixin);
        endpoints.put("commerce_account_service/api/alipay/authInfo", this::alipayAuthInfo);
        endpoints.put("commerce_account_service/api/alipay/userInfo", this::alipayUserInfo);
        endpoints.put("commerce_account_service/api/alipay/bind", this::alipayBind);
        endpoints.put("commerce_account_service/api/alipay/payResult", this::alipayPayResult);
        endpoints.put("scenead_shence_service/api/stat/upload", this::statUpload);
        endpoints.put("scenead_shence_service/api/event/send", this::eventSend);
        endpoints.put("scenead_shence_service/api/user/predict", this::predict);
        endpoints.put("commerce_adp_service/api/pb/ruleList", this::adConfig);
        endpoints.put("commerce_adp_service/api/pb/groupRuleList", this::adConfig);
        endpoints.put("commerce_attribution_service/api/convert/launch_app", this::launchApp);
        endpoints.put("commerce_attribution_service/api/sdk/appStartNew", this::appStart);
        endpoints.put("commerce_adp_service/api/pb/csjS2sBidding", this::csjS2sBidding);
        endpoints.put("csj_s2s/win", this::csjNotice);
        endpoints.put("csj_s2s/loss", this::csjNotice);
        openPaths.add("csj_s2s/win");
        openPaths.add("csj_s2s/loss");
        for (String[] path : new String[][]{{"v2/posList", "group/config/posList"}, {"v2/ratePoolConfig", "group/config/ratePoolConfig"},
                {"v2/preLoadList", "group/config/preLoad"}, {"v2/globalConfig", "group/config/globalConfig"}, {"v2/ecpmStrategy", "group/config/ecpmStrategy"}}) {
            Handler handler = path[0].equals("v2/posList") ? this::posList : call -> adData().get(DATA_KEYS.get(path[0]));
            endpoints.put("commerce_adp_service/api/ad/config/" + path[0], handler);
            endpoints.put("commerce_adp_service/api/ad/" + path[1], handler);
        }
        endpoints.put("publish_indicator_service/api/risk/queryAdRisk", call -> readJson("risk.json"));
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server on " + server.baseUrl());
    }

    // commerce_account_service/api/account/login: the user of data/user.json, for the calling device
    public Object login(Call call) throws Failure {
        JSONObject user = readJson("user.json");
        String deviceId = call.auth.getString("deviceId");
        user.put("deviceId", deviceId);
        user.put("ctime", accountTimes.computeIfAbsent(String.valueOf(deviceId), id -> System.currentTimeMillis()));
        user.put("currentIp", call.exchange.getRemoteAddress().getAddress().getHostAddress());
        user.put("currentTimeStamp", System.currentTimeMillis());
        user.putAll(account(call));
        return user;
    }

    /** Per device: the last launch_app event it posted. */
    public final Map<String, JSONObject> launches = new ConcurrentHashMap<>();

    // commerce_attribution_service/api/convert/launch_app: the convert SDK's launch event, kept for
    // the device's attribution; answers the time it was kept
    public Object launchApp(Call call) throws Failure {
        if (!(call.data instanceof JSONObject) || ((JSONObject) call.data).getJSONObject("header") == null) {
            throw new Failure(400, "launch event expected");
        }
        launches.put(String.valueOf(call.auth.getString("deviceId")), (JSONObject) call.data);
        JSONObject answer = new JSONObject();
        answer.put("receivedTime", System.currentTimeMillis());
        return answer;
    }

    // commerce_attribution_service/api/sdk/appStartNew: attributes the device by its launch_app
    // event: an ad click id makes it an ad (activity) channel install, none a natural one; without
    // a launch event yet, asks the SDK to retry in a second
    public Object appStart(Call call) throws Failure {
        JSONObject answer = new JSONObject();
        JSONObject launch = launches.get(String.valueOf(call.auth.getString("deviceId")));
        if (launch == null) {
            answer.put("retryAppStartDelay", 1000);
            answer.put("isAttributionSuccess", false);
            answer.put("isNatureChannel", true);
            answer.put("activityChannel", "");
            return answer;
        }
        JSONObject header = launch.getJSONObject("header");
        String clickId = header.getString("click_id");
        boolean natural = clickId == null || clickId.isEmpty();
        answer.put("isAttributionSuccess", true);
        answer.put("isNatureChannel", natural);
        answer.put("activityChannel", natural ? "" : String.valueOf(header.getString("app_channel")));
        return answer;
    }

    public JSONObject account(Call call) {
        return accounts.computeIfAbsent(String.valueOf(call.auth.getString("deviceId")), id -> new JSONObject());
    }

    // commerce_account_service/api/account/updateFields: [{"key","val"}, ...] stored on the account; answers them all
    public Object updateFields(Call call) throws Failure {
        if (!(call.data instanceof com.alibaba.fastjson.JSONArray)) {
            throw new Failure(400, "fields expected");
        }
        JSONObject fields = account(call).getJSONObject("fields");
        if (fields == null) {
            fields = new JSONObject();
            account(call).put("fields", fields);
        }
        for (Object item : (com.alibaba.fastjson.JSONArray) call.data) {
            JSONObject field = (JSONObject) item;
            fields.put(field.getString("key"), field.get("val"));
        }
        return fields;
    }

    // commerce_account_service/api/account/bindWeixin: {did, uid, code, state}; the WeChat sign-in (not
    // rebuilt) gives the user of the code; answers the account, now bound
    public Object bindWeixin(Call call) throws Failure {
        JSONObject body = (JSONObject) call.data;
        String code = body != null ? body.getString("code") : null;
        if (code == null || code.isEmpty()) {
            throw new Failure(400, "no WeChat code");
        }
        account(call).put("bindWeixinFlag", true);
        account(call).put("weixinOpenId", "wx-" + sha256(code).substring(0, 16));
        return login(call);
    }

    // commerce_account_service/api/alipay/authInfo: the signed Alipay sign-in string for this device
    public Object alipayAuthInfo(Call call) {
        String info = "apiname=com.alipay.account.auth&app_id=standin-alipay&target_id=" + call.auth.getString("deviceId");
        JSONObject answer = new JSONObject();
        answer.put("sign", info + "&sign=" + sha256(info));
        answer.put("appId", "standin-alipay");
        return answer;
    }

    // commerce_account_service/api/alipay/userInfo: {appId, authCode} -> the Alipay user of the code
    public Object alipayUserInfo(Call call) throws Failure {
        JSONObject body = (JSONObject) call.data;
        String authCode = body != null ? body.getString("authCode") : null;
        if (authCode == null || authCode.isEmpty()) {
            throw new Failure(400, "no auth code");
        }
        JSONObject answer = new JSONObject();
        answer.put("openId", "ali-open-" + sha256(authCode).substring(0, 16));
        answer.put("userId", "ali-" + sha256("user" + authCode).substring(0, 16));
        return answer;
    }

    // commerce_account_service/api/alipay/bind: {openId, userId} bound to the account
    public Object alipayBind(Call call) throws Failure {
        JSONObject body = (JSONObject) call.data;
        String userId = body != null ? body.getString("userId") : null;
        if (userId == null || userId.isEmpty()) {
            throw new Failure(400, "no Alipay user");
        }
        account(call).put("bindAliFlag", true);
        account(call).put("aliUserId", userId);
        return new JSONObject();
    }

    // commerce_account_service/api/alipay/payResult: {result, groupId} of a doubtful payment, kept on the account
    public Object alipayPayResult(Call call) {
        account(call).put("lastPayReport", call.data);
        return new JSONObject();
    }

    /** adconfig.json's parts answered by the JSON config paths */
    static final Map<String, String> DATA_KEYS = Map.of("v2/ratePoolConfig", "ratePool", "v2/preLoadList", "preLoad",
            "v2/globalConfig", "globalConfig", "v2/ecpmStrategy", "ecpmStrategy");

    public JSONObject adData() throws Failure {
        return readJson("adconfig.json");
    }

    // commerce_adp_service/api/ad/config/v2/posList: the product position -> position map of data/adconfig.json
    public Object posList(Call call) throws Failure {
        JSONObject answer = new JSONObject();
        answer.put("configs", adData().getJSONArray("productPositions"));
        return answer;
    }

    // commerce_adp_service/api/pb/ruleList: the requested position's config of data/adconfig.json (an unknown
    // position: the empty message); a request whose preStgId is the position's strategy gets usePreStg only
    public Object adConfig(Call call) throws Failure {
        try {
            AdConfigProto.AdConfigRequest request = AdConfigProto.AdConfigRequest.parseFrom(call.body);
            JSONObject position = adData().getJSONObject("positions").getJSONObject(request.getPosition());
            AdConfigProto.AdConfigResp.Builder resp = AdConfigProto.AdConfigResp.newBuilder();
            if (position != null) {
                if (!request.getPreStgId().isEmpty() && request.getPreStgId().equals(position.getString("stgId"))) {
                    resp.setStgId(request.getPreStgId()).setUsePreStg(true);
                } else {
                    fill(resp, position);
                }
                resp.setAdPosId(request.getPosition());
            }
            return resp.build().toByteArray();
        } catch (InvalidProtocolBufferException e) {
            throw new Failure(400, e.getMessage());
        }
    }

    /** Sets a message's fields from the JSON keys of the same names (numbers, strings, booleans, messages, lists, maps). */
    public static void fill(Message.Builder builder, JSONObject json) {
        for (Descriptors.FieldDescriptor field : builder.getDescriptorForType().getFields()) {
            Object value = json.get(field.getName());
            if (value == null) {
                continue;
            }
            if (field.isMapField()) {
                Descriptors.Descriptor entry = field.getMessageType();
                for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                    Message.Builder item = builder.newBuilderForField(field);
                    item.setField(entry.findFieldByName("key"), e.getKey());
                    item.setField(entry.findFieldByName("value"), scalar(entry.findFieldByName("value"), e.getValue()));
                    builder.addRepeatedField(field, item.build());
                }
            } else if (field.isRepeated()) {
                for (Object item : (JSONArray) value) {
                    builder.addRepeatedField(field, element(builder, field, item));
                }
            } else {
                builder.setField(field, element(builder, field, value));
            }
        }
    }

    static Object element(Message.Builder builder, Descriptors.FieldDescriptor field, Object value) {
        if (field.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE) {
            Message.Builder item = builder.newBuilderForField(field);
            fill(item, (JSONObject) value);
            return item.build();
        }
        return scalar(field, value);
    }

    static Object scalar(Descriptors.FieldDescriptor field, Object value) {
        switch (field.getJavaType()) {
            case INT: return ((Number) value).intValue();
            case LONG: return ((Number) value).longValue();
            case DOUBLE: return ((Number) value).doubleValue();
            case FLOAT: return ((Number) value).floatValue();
            case BOOLEAN: return value;
            default: return String.valueOf(value);
        }
    }

    // commerce_adp_service/api/pb/csjS2sBidding: CSJS2SBiddingBean.Req -> Resp. A token of the CSJ
    // stand-in ("csj:...") gets a bid 0.50 yuan above the floor price (fen), an adm made from the
    // token and code position, and win/loss notice URLs on this server; any other token gets 40001.
    public Object csjS2sBidding(Call call) throws Failure {
        CSJS2SBiddingBean.Req req;
        try {
            req = CSJS2SBiddingBean.Req.parseFrom(call.body);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new Failure(400, "bad request");
        }
        CSJS2SBiddingBean.Resp.Builder resp = CSJS2SBiddingBean.Resp.newBuilder();
        if (!req.getToken().startsWith("csj:")) {
            return resp.setStatusCode(40001).setDesc("invalid bidding token").build().toByteArray();
        }
        String adm = "adm-" + sha256(req.getToken() + "|" + req.getPositionId()).substring(0, 24);
        String base = "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/csj_s2s/";
        return resp.setStatusCode(20000)
                .setAdm(adm)
                .setPrice((req.getPrice() + 50) / 100.0)
                .addWinNoticeUrl(base + "win?adm=" + adm)
                .addLossNoticeUrl(base + "loss?adm=" + adm + "&reason=_loss_reason_&price=_win_price_&bidder=_win_bidder_")
                .build().toByteArray();
    }

    // csj_s2s/win, csj_s2s/loss: an ad network's notice, kept in notices
    public Object csjNotice(Call call) {
        notices.add(call.exchange.getRequestURI().getPath().substring(1) + "?" + call.exchange.getRequestURI().getRawQuery());
        return new JSONObject();
    }

    public JSONObject readJson(String name) throws Failure {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Failure(500, "no data file " + name);
        }
    }

    void serve(HttpExchange exchange) throws IOException {
        Handler handler = endpoints.get(exchange.getRequestURI().getPath().substring(1));
        if (handler == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = readBody(exchange);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        boolean proto = type.startsWith("application/x-protobuf");
        Object result;
        int code = 0;
        String msg = "ok";
        try {
            JSONObject auth = openPaths.contains(exchange.getRequestURI().getPath().substring(1)) ? new JSONObject()
                    : checkAuthorization(exchange.getRequestHeaders().getFirst("Authorization"));
            Object data = null;
            if (!proto && body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                // Convert.encode sends Base64 text; skipConvert sends the JSON itself
                if (!text.startsWith("{")) {
                    text = new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
                }
                data = JSON.parseObject(text).get("data");
            }
            result = handler.answer(new Call(exchange, auth, body, data));
        } catch (Failure f) {
            result = null;
            code = f.code;
            msg = f.getMessage();
        }
        byte[] answer;
        if (proto) {
            answer = NetProtobuf.Response.newBuilder().setCode(code).setMsg(msg)
                    .setData(ByteString.copyFrom(result != null ? (byte[]) result : new byte[0])).build().toByteArray();
        } else {
            JSONObject envelope = new JSONObject();
            envelope.put("code", code);
            envelope.put("msg", msg);
            envelope.put("data", result);
            answer = envelope.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", proto ? "application/x-protobuf" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        byte[] raw = in.readAllBytes();
        if ("xmzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream unzip = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                return unzip.readAllBytes();
            }
        }
        return raw;
    }

    /**
     * The header is the SDK's signed params: "signature" must be the SHA-256 hex of the other
     * params as sorted "key=value" pairs joined with '&' (signType names that scheme).
     */
    static JSONObject checkAuthorization(String header) throws Failure {
        if (header == null) {
            throw new Failure(401, "no Authorization");
        }
        JSONObject auth = JSON.parseObject(header);
        if (!"sha256".equals(auth.getString("signType"))) {
            throw new Failure(401, "unknown signType");
        }
        StringBuilder canonical = new StringBuilder();
        for (String key : new TreeSet<>(auth.keySet())) {
            if (key.equals("signature") || key.equals("signType")) {
                continue;
            }
            canonical.append(canonical.length() > 0 ? "&" : "").append(key).append('=').append(auth.get(key));
        }
        if (!sha256(canonical.toString()).equals(auth.getString("signature"))) {
            throw new Failure(401, "bad signature");
        }
        return auth;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // scenead_shence_service/api/stat/upload: {"stats":[{session_id,...}]} kept; answers the session ids it took
    public Object statUpload(Call call) throws Failure {
        if (!(call.data instanceof JSONObject) || ((JSONObject) call.data).getJSONArray("stats") == null) {
            throw new Failure(400, "stats expected");
        }
        com.alibaba.fastjson.JSONArray ids = new com.alibaba.fastjson.JSONArray();
        for (Object item : ((JSONObject) call.data).getJSONArray("stats")) {
            stats.add((JSONObject) item);
            ids.add(((JSONObject) item).getString("session_id"));
        }
        JSONObject answer = new JSONObject();
        answer.put("sessionIds", ids);
        return answer;
    }

    // scenead_shence_service/api/event/send: {event, properties} kept
    public Object eventSend(Call call) throws Failure {
        if (!(call.data instanceof JSONObject) || ((JSONObject) call.data).getString("event") == null) {
            throw new Failure(400, "event expected");
        }
        events.add((JSONObject) call.data);
        return new JSONObject();
    }

    // scenead_shence_service/api/user/predict: the auto-strategy attributes stored on the device's account
    public Object predict(Call call) throws Failure {
        if (!(call.data instanceof JSONObject)) {
            throw new Failure(400, "attributes expected");
        }
        account(call).put("predict", call.data);
        return call.data;
    }
}
