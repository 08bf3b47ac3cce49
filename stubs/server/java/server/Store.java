// The stand-in server's in-memory store and its endpoints, seeded from seed.json; part of the
// server stand-in (see StandInServer).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class Store {
    static final class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        String p(String key) {
            return fields.getOrDefault(key, "");
        }
    }

    record Upload(byte[] data, String type) {
    }

    record Reply(int status, String type, byte[] body) {
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String NO_LOGIN = "请先登录";
    private static final Set<String> CANCELLABLE = Set.of("等待支付", "等待审核", "审核不通过");
    private static final Map<String, String> PAYMENTS = Map.of("alipay", "支付宝", "unionpay", "银联支付", "offline", "货到付款");
    private static final String[] BRAND = {"brand_id", "brand_name", "name", "image_url", "firstSpell", "flag"};
    private static final String[] TYPE = {"type_id", "name", "image_url", "firstSpell"};
    private static final String[] EFFECT = {"func_id", "name", "image_url", "firstSpell"};
    private static final String[] COUPON = {"memc_code", "cpns_name", "cpns_price", "cpns_use_rule", "from_time", "to_time", "description"};

    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private final String base;
    private final JsonObject seed, shake;
    private final JsonArray regions;
    private final List<JsonObject> members, realnames, addresses, goods, brands, types, effects, priceBands, specials,
            banners, home, everyday, coupons, trials;
    private final Map<String, JsonObject> products = new LinkedHashMap<>(), goodsOf = new HashMap<>();
    private final List<JsonObject> cart = new ArrayList<>(), collects = new ArrayList<>(), brandCollects = new ArrayList<>(),
            codes = new ArrayList<>(), orders = new ArrayList<>();
    private final Map<String, List<JsonObject>> pending = new HashMap<>();
    private final Map<String, Upload> files = new HashMap<>();
    private final Random random;
    private final int pageSize;
    private int seq;

    Store(String base, String host, String seedText) {
        this.base = base;
        seed = JsonParser.parseString(seedText.replace("{base}", base).replace("{host}", host)).getAsJsonObject();
        shake = seed.getAsJsonObject("shake");
        regions = seed.getAsJsonArray("regions");
        members = list("members");
        realnames = list("realnames");
        addresses = list("addresses");
        goods = list("goods");
        brands = list("brands");
        types = list("types");
        effects = list("effects");
        priceBands = list("priceBands");
        specials = list("specials");
        banners = list("banners");
        home = list("home");
        everyday = list("everyday");
        coupons = list("coupons");
        trials = list("trials");
        long now = System.currentTimeMillis();
        for (JsonObject g : goods) {
            for (JsonElement e : g.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("end_hours")) {
                    p.addProperty("end", now + p.get("end_hours").getAsLong() * 3600000);
                }
                products.put(s(p, "product_id"), p);
                goodsOf.put(s(p, "product_id"), g);
            }
        }
        for (JsonObject sp : specials) {
            sp.addProperty("start", now + sp.get("start_hours").getAsLong() * 3600000);
            sp.addProperty("end", now + sp.get("end_hours").getAsLong() * 3600000);
        }
        random = new Random(shake.get("seed").getAsLong());
        pageSize = seed.get("pageSize").getAsInt();
        seq = seed.get("nextId").getAsInt();

        routes.put("services/user/login", this::login);
        routes.put("services/user/regist", this::regist);
        routes.put("services/user/getAuthCode", this::getAuthCode);
        routes.put("services/user/checkAccount", this::checkAccount);
        routes.put("services/user/findPass", this::findPass);
        forMember("services/user/getMemberById", (r, m) -> ok(user(m)));
        forMember("services/user/updateMemberById", this::updateMember);
        routes.put("servlet/UpdateUserServlet", this::updateUserServlet);
        forMember("services/user/getRealUserByMember_id", this::getRealUser);
        forMember("services/user/checkCode", this::checkCode);
        routes.put("servlet/UpdateRealUserServlet", this::updateRealUserServlet);

        routes.put("services/product/getProductById", this::productDetail);
        // A brand_id instead of a product makes it a brand favourite (the brand screen shares these two calls).
        forMember("services/memberGoods/addCollect", (r, m) -> !r.p("brand_id").isEmpty() ? addBrandCollect(r, m) : addCollect(r, m));
        forMember("services/memberGoods/deleteCollect", (r, m) -> !r.p("brand_id").isEmpty()
                ? (brandCollects.removeIf(b -> mine(b, m) && s(b, "brand_id").equals(r.p("brand_id"))) ? done("已取消收藏") : fail("该品牌未收藏"))
                : (collects.removeIf(c -> mine(c, m) && s(c, "product_id").equals(r.p("product_id"))) ? done("已取消收藏") : fail("该商品未收藏")));
        forMember("services/memberGoods/getCollectList", this::collectList);

        forMember("services/cart/addCart", this::addCart);
        forMember("services/cart/getCartNumbers", (r, m) -> ok(obj("quantity", "" + cartTotal(m))));
        forMember("services/cart/getCartGoodsByMemberId", (r, m) -> ok(cartReply(filter(cart, c -> mine(c, m)))));
        // A guest's local cart lines (comma lists of product_id and quantity), priced.
        routes.put("services/cart/getCartGoodsByProductId", this::priceLines);
        forMember("services/cart/editCart", this::editCart);
        forMember("services/cart/deleteCart", this::deleteCart);
        forMember("services/cart/accountCart", this::accountCart);

        forMember("services/order/saveOrder", this::saveOrder);
        forMember("services/order/saveAppOrder", this::saveAppOrder);
        forMember("services/order/getAPPOrderList", this::appOrderList);
        forMember("services/order/getOrderList", this::orderList);
        forMember("services/order/getOrderDetailOne", this::orderDetail);
        forMember("services/order/cancelOrder", this::cancelOrder);
        routes.put("services/order/getOrderExp", this::orderTracking);

        forMember("services/address/addAddress", (r, m) -> saveAddress(r, m, false));
        forMember("services/address/editAddress", (r, m) -> saveAddress(r, m, true));
        forMember("services/address/getAddressList", (r, m) -> ok(map(addressesOf(m), this::addressBean)));
        forMember("services/address/setDefAddress", this::setDefAddress);
        forMember("services/address/deleteAddress", this::deleteAddress);
        forMember("services/address/getDefByUserId", this::defaultAddress);
        routes.put("services/thirdDartyAdd/verifyAdd", r -> ok(regions));

        // A page past the end is refused: the coupon list takes a refusal as its end.
        forMember("services/coupons/getCouponsList", (r, m) -> {
            List<JsonObject> page = page(map(filter(coupons, c -> mine(c, m)), c -> pick(c, COUPON)), r.p("pageNum"));
            return page.isEmpty() ? fail("没有更多优惠券了") : ok(page);
        });

        forMember("services/brand/getMyTrial", (r, m) -> ok(page(map(filter(trials, t -> mine(t, m)), this::trialBean),
                r.p("PageNum"))));
        forMember("services/brand/delMyTrial", this::deleteTrial);
        routes.put("services/brand/getParticulars", this::trialDetail);
        forMember("services/Main/getTrialInit", (r, m) -> ok(sample(m)));
        forMember("services/Main/getTrialShake", this::shake);

        routes.put("services/banner/getBanner", this::banners);
        routes.put("services/Main/getNewestOnLine", r -> ok(page(map(home, this::homeBean), r.p("PageNum"))));
        routes.put("services/Main/getDutyFreeShopListOne", this::dutyFree);
        routes.put("services/Main/getEveryDay", r -> ok(page(map(everyday, this::homeBean), r.p("PageNum"))));
        routes.put("services/Main/getBerserk", r -> ok(page(map(specials(true), sp -> saleBean(sp, true)), r.p("PageNum"))));
        routes.put("services/brand/getNowBrand", r -> ok(brandBean(true, r.p("pageNum"))));
        routes.put("services/brand/getWellBrand", r -> ok(brandBean(false, r.p("pageNum"))));
        routes.put("services/Main/getXxCity", r -> ok(obj("listtype", inCity(types, r.p("XxCity"), TYPE),
                "listfunc", inCity(effects, r.p("XxCity"), EFFECT), "listbrand", inCity(brands, r.p("XxCity"), BRAND))));
        routes.put("services/product/getBrandGoods", this::brandGoods);
        routes.put("services/Main/getSpecialGoods", this::specialGoods);
        routes.put("services/Main/getScreen", r -> ok(s(seed, "splash")));
        routes.put("services/version/checkUpdate", r -> ok(num(r.p("versionCode"), 0)
                < num(s(seed.getAsJsonObject("version"), "versionCode"), 0) ? seed.getAsJsonObject("version") : null));
    }

    synchronized Reply handle(String path, Req r) {
        if (path.startsWith("img/")) {
            return new Reply(200, "image/png", png(path));
        }
        if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
            Upload u = files.get(path.substring(6));
            return new Reply(200, u.type(), u.data());
        }
        if (path.equals("help.html")) {
            return new Reply(200, "text/html; charset=UTF-8", s(seed, "helpHtml").getBytes(StandardCharsets.UTF_8));
        }
        Function<Req, JsonObject> h = routes.get(path);
        JsonObject reply = h == null ? fail("没有这个接口") : h.apply(r);
        return new Reply(h == null ? 404 : 200, JSON, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    synchronized String lastCode(String account) {
        JsonObject c = null;
        for (JsonObject x : codes) {
            c = s(x, "account").equals(account) ? x : c;
        }
        return c == null ? null : s(c, "code");
    }

    synchronized boolean markPaid(String orderRel) {
        JsonObject g = first(orders, o -> s(o, "order_rel").equals(orderRel));
        if (g == null || !"等待支付".equals(s(subs(g).get(0), "status"))) {
            return false;
        }
        setStatus(g, "等待发货", "支付成功");
        return true;
    }

    // ---- accounts

    private JsonObject login(Req r) {
        JsonObject m = account(r.p("name"));
        if (m == null) {
            return fail("该账号不存在");
        }
        return s(m, "login_password").equals(r.p("login_password")) ? ok(user(m)) : fail("用户名或密码错误");
    }

    private JsonObject getAuthCode(Req r) {
        String mobile = r.p("mobile");
        boolean register = "1".equals(r.p("checkCodeType"));
        if (!mobile.matches("1[358]\\d{9}")) {
            return fail("手机号码格式不正确");
        }
        if (register && account(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (!register && account(mobile) == null) {
            return fail("该账号不存在");
        }
        issueCode(mobile, r.p("checkCodeType"));
        return done("");
    }

    private JsonObject regist(Req r) {
        String mobile = r.p("name");
        if (!mobile.matches("1[358]\\d{9}")) {
            return fail("手机号码格式不正确");
        }
        if (account(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (r.p("login_password").isEmpty()) {
            return fail("请输入密码");
        }
        if (!useCode(mobile, "1", r.p("code"))) {
            return fail("验证码错误");
        }
        JsonObject m = obj("member_id", id(), "name", mobile, "mobile", mobile, "email", "", "login_password",
                r.p("login_password"), "nick_name", mobile, "sex", "", "b_year", "", "b_month", "", "b_day", "", "imagepath", "");
        members.add(m);
        return ok(user(m));
    }

    private JsonObject checkAccount(Req r) {
        if (account(r.p("name")) == null) {
            return fail("该账号不存在");
        }
        issueCode(r.p("name"), "reset");
        return done("");
    }

    private JsonObject findPass(Req r) {
        JsonObject m = account(r.p("name"));
        if (m == null) {
            return fail("该账号不存在");
        }
        if (r.p("login_password").isEmpty()) {
            return fail("请输入新密码");
        }
        if (!useCode(r.p("name"), "reset", r.p("code"))) {
            return fail("验证码错误");
        }
        m.addProperty("login_password", r.p("login_password"));
        return done("");
    }

    private JsonObject updateMember(Req r, JsonObject m) {
        applyProfile(m, r.p("nick_name"), r.p("sex"), r.p("dateName"));
        return ok(user(m));
    }

    private JsonObject updateUserServlet(Req r) {
        JsonObject m = member(r);
        Upload file = r.files.get("filename");
        if (m == null || file == null) {
            return obj("ro", obj("flag", 0, "error", m == null ? NO_LOGIN : "请选择头像"));
        }
        m.addProperty("imagepath", save(file));
        applyProfile(m, r.p("nickname"), r.p("sex"), r.p("dateName"));
        return obj("ro", obj("flag", 1, "msg", user(m), "error", ""));
    }

    private JsonObject getRealUser(Req r, JsonObject m) {
        JsonObject rec = first(realnames, x -> mine(x, m));
        return rec == null ? fail("未实名认证") : ok(pick(rec, "name", "ident_code", "ident_code_front", "ident_code_opposite"));
    }

    private JsonObject checkCode(Req r, JsonObject m) {
        String why = identRefusal(r);
        if (why != null) {
            return fail(why);
        }
        realRecord(r, m);
        return ok(obj("error", ""));
    }

    private JsonObject updateRealUserServlet(Req r) {
        JsonObject m = member(r);
        boolean backOnly = "1".equals(r.p("flag"));
        Upload front = backOnly ? null : r.files.get("filename");
        Upload back = r.files.get(backOnly ? "filename" : "filename1");
        String why = m == null ? NO_LOGIN : identRefusal(r);
        if (why == null && front == null && back == null) {
            why = "请上传身份证照片";
        }
        if (why != null) {
            return obj("ro", obj("flag", 0, "error", why));
        }
        JsonObject rec = realRecord(r, m);
        if (front != null) {
            rec.addProperty("ident_code_front", save(front));
        }
        if (back != null) {
            rec.addProperty("ident_code_opposite", save(back));
        }
        return obj("ro", obj("flag", 1, "error", ""));
    }

    private static String identRefusal(Req r) {
        if (r.p("name").trim().isEmpty()) {
            return "请输入真实姓名";
        }
        return r.p("ident_code").matches("\\d{14}[0-9a-zA-Z]|\\d{17}[0-9a-zA-Z]") ? null : "身份证号码格式不正确";
    }

    private JsonObject realRecord(Req r, JsonObject m) {
        JsonObject rec = first(realnames, x -> mine(x, m));
        if (rec == null) {
            rec = obj("member_id", s(m, "member_id"), "ident_code_front", "", "ident_code_opposite", "");
            realnames.add(rec);
        }
        rec.addProperty("name", r.p("name"));
        rec.addProperty("ident_code", r.p("ident_code"));
        return rec;
    }

    private static void applyProfile(JsonObject m, String nick, String sex, String date) {
        if (!nick.isEmpty()) {
            m.addProperty("nick_name", nick);
        }
        if (Set.of("男", "1", "male").contains(sex)) {
            m.addProperty("sex", "1");
        } else if (Set.of("女", "0", "female").contains(sex)) {
            m.addProperty("sex", "0");
        }
        if (date.matches("\\d{1,4}-\\d{1,2}-\\d{1,2}")) {
            String[] ymd = date.split("-");
            m.addProperty("b_year", "" + Integer.parseInt(ymd[0]));
            m.addProperty("b_month", "" + Integer.parseInt(ymd[1]));
            m.addProperty("b_day", "" + Integer.parseInt(ymd[2]));
        }
    }

    private void issueCode(String account, String type) {
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        codes.removeIf(c -> s(c, "account").equals(account) && s(c, "type").equals(type));
        codes.add(obj("account", account, "type", type, "code", code, "expires", System.currentTimeMillis() + 600000));
        System.out.println("[stand-in server] code for " + account + ": " + code);
    }

    private boolean useCode(String account, String type, String code) {
        return codes.removeIf(c -> s(c, "account").equals(account) && s(c, "type").equals(type)
                && s(c, "code").equals(code) && c.get("expires").getAsLong() > System.currentTimeMillis());
    }

    // ---- goods and favourites

    private JsonObject productDetail(Req r) {
        JsonObject p = products.get(r.p("product_id"));
        if (p == null) {
            return fail("商品不存在");
        }
        String pid = s(p, "product_id");
        JsonObject g = goodsOf.get(pid), m = member(r);
        JsonObject d = pick(p, "product_id", "biku_id", "price", "mktprice", "discount_rate", "xl", "marketable", "goodsflag",
                "limitbuy_sg_quantity", "ys_time");
        for (String k : new String[] {"goods_id", "bn", "brief", "tel", "waphttp", "area_type", "introStr"}) {
            d.add(k, g.get(k));
        }
        d.addProperty("name", name(p));
        d.addProperty("islike", "" + (m != null && first(collects, c -> mine(c, m) && s(c, "product_id").equals(pid)) != null));
        d.addProperty("ywhflag", "" + inStock(p));
        if (p.has("end")) {
            d.addProperty("to_time", "" + Math.max(0, (p.get("end").getAsLong() - System.currentTimeMillis()) / 1000));
        }
        d.addProperty("m_url", img(p, "_m"));
        List<JsonObject> images = new ArrayList<>(), complex = new ArrayList<>(), norms = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("images")) {
            String n = base + "img/" + e.getAsString();
            images.add(obj("image_id", e.getAsString(), "l_url", n + "_l.png", "m_url", n + "_m.png", "s_url", n + "_s.png", "storage", "local"));
        }
        for (JsonElement e : g.getAsJsonArray("products")) {
            JsonObject q = e.getAsJsonObject();
            String qid = s(q, "product_id");
            complex.add(obj("product_id", qid, "image_url", img(q, "_s"), "ywhflag", "" + inStock(q), "isdef", "" + qid.equals(pid)));
            norms.add(obj("product_id", qid, "spec_info", s(q, "spec_info"), "is_default", "" + norms.isEmpty(),
                    "defflag", qid.equals(pid) ? "0" : "1", "ywhflag", "" + inStock(q)));
        }
        d.add("listImage", j(images));
        d.add("listComplex", j(complex));
        d.add("listNorms", j(norms));
        return ok(d);
    }

    private JsonObject addCollect(Req r, JsonObject m) {
        String pid = r.p("product_id");
        if (!products.containsKey(pid)) {
            return fail("商品不存在");
        }
        if (first(collects, c -> mine(c, m) && s(c, "product_id").equals(pid)) == null) {
            collects.add(0, obj("member_id", s(m, "member_id"), "product_id", pid));
        }
        return done("收藏成功");
    }

    private JsonObject collectList(Req r, JsonObject m) {
        return ok(page(map(filter(collects, c -> mine(c, m)), c -> {
            JsonObject p = products.get(s(c, "product_id"));
            return obj("product_id", s(p, "product_id"), "goods_id", s(goodsOf.get(s(p, "product_id")), "goods_id"),
                    "goods_name", name(p), "s_url", img(p, "_s"), "goods_price", s(p, "price"), "mktprice", s(p, "mktprice"),
                    "discount", s(p, "discount_rate"));
        }), r.p("pageNum")));
    }

    private JsonObject addBrandCollect(Req r, JsonObject m) {
        String id = r.p("brand_id");
        if (first(brands, b -> s(b, "brand_id").equals(id)) == null) {
            return fail("品牌不存在");
        }
        if (first(brandCollects, b -> mine(b, m) && s(b, "brand_id").equals(id)) == null) {
            brandCollects.add(obj("member_id", s(m, "member_id"), "brand_id", id));
        }
        return done("收藏成功");
    }

    // ---- cart

    private JsonObject addCart(Req r, JsonObject m) {
        String[] pids = split(r.p("product_id")), counts = split(r.p("quantity"));
        for (int i = 0; i < pids.length; i++) {
            JsonObject p = products.get(pids[i]);
            int q = num(i < counts.length ? counts[i] : "1", 0);
            String why = q < 1 ? "购买数量不正确" : refusal(p, 1);
            if (why != null) {
                if (pids.length == 1) {
                    return fail(why);
                }
                continue;
            }
            JsonObject line = cartLine(m, pids[i]);
            if (line == null) {
                line = obj("member_id", s(m, "member_id"), "product_id", pids[i], "quantity", 0);
                cart.add(0, line);
            }
            line.addProperty("quantity", Math.min(99, qty(line) + q));
        }
        return ok(obj("quantity", "" + cartTotal(m)));
    }

    private JsonObject priceLines(Req r) {
        String[] pids = split(r.p("product_id")), counts = split(r.p("quantity"));
        List<JsonObject> lines = new ArrayList<>();
        for (int i = 0; i < pids.length; i++) {
            if (products.containsKey(pids[i])) {
                lines.add(obj("product_id", pids[i], "quantity", num(i < counts.length ? counts[i] : "1", 1)));
            }
        }
        return ok(cartReply(lines));
    }

    private JsonObject editCart(Req r, JsonObject m) {
        String[] pids = split(r.p("product_id")), counts = split(r.p("quantity"));
        for (int i = 0; i < pids.length && i < counts.length; i++) {
            JsonObject line = cartLine(m, pids[i]);
            if (line != null) {
                line.addProperty("quantity", Math.max(1, Math.min(99, num(counts[i], 1))));
            }
        }
        return ok(cartReply(filter(cart, c -> mine(c, m))));
    }

    private JsonObject deleteCart(Req r, JsonObject m) {
        List<String> pids = List.of(split(r.p("product_id")));
        cart.removeIf(c -> mine(c, m) && pids.contains(s(c, "product_id")));
        return ok(cartReply(filter(cart, c -> mine(c, m))));
    }

    private JsonObject accountCart(Req r, JsonObject m) {
        String mid = s(m, "member_id");
        List<JsonObject> chosen = new ArrayList<>();
        for (String pid : split(r.p("product_id"))) {
            JsonObject line = cartLine(m, pid);
            if (line == null) {
                return fail("购物车中没有该商品");
            }
            String why = refusal(products.get(pid), qty(line));
            if (why != null) {
                return fail(name(products.get(pid)) + why);
            }
            chosen.add(line);
        }
        if (chosen.isEmpty()) {
            return fail("请选择要结算的商品");
        }
        long overseas = chosen.stream().filter(l -> !"1".equals(s(goodsOf.get(s(l, "product_id")), "from_sto"))).count();
        if (overseas > 0 && overseas < chosen.size()) {
            return obj("flag", "-2", "error", "海外商品需与其他商品分开结算");
        }
        if (overseas > 0 && first(realnames, x -> mine(x, m)) == null) {
            return obj("flag", "-1", "error", "购买海外商品需先进行实名认证");
        }
        pending.put(mid, chosen);
        List<JsonObject> addrs = addressesOf(m);
        JsonObject bean = obj("amount", amount(chosen), "addrsNumber", "" + addrs.size(), "products", map(chosen, this::cartBean),
                "isseas", "" + (overseas > 0), "invoice", "" + (overseas == 0), "ints", "开具发票");
        if (!addrs.isEmpty()) {
            JsonObject a = addressBean(addrs.get(0));
            bean.add("addrs", obj("addr_id", s(a, "addr_id"), "name", s(a, "name"), "mobile", s(a, "mobile"),
                    "addr", fullAddress(addrs.get(0)), "areaBk_ids", a.get("areaBk_ids")));
        }
        return ok(bean);
    }

    private JsonObject cartReply(List<JsonObject> lines) {
        List<JsonObject> all = map(lines, this::cartBean);
        return obj("products", all, "promptMsg", filter(all, b -> !"1".equals(s(b, "status"))));
    }

    private JsonObject cartBean(JsonObject line) {
        JsonObject p = products.get(s(line, "product_id")), g = goodsOf.get(s(line, "product_id"));
        String why = refusal(p, qty(line));
        return obj("product_id", s(p, "product_id"), "goods_id", s(g, "goods_id"), "biku_id", s(p, "biku_id"), "name", name(p),
                "l_url", img(p, "_l"), "s_url", img(p, "_s"), "price", s(p, "price"), "xj", money(d(p, "price") * qty(line)),
                "quantity", "" + qty(line), "status", why == null ? "1" : "商品已下架".equals(why) ? "2" : "3",
                "statusDesc", why == null ? "" : why, "area_type", s(g, "from_sto"), "area_app_name", s(g, "area_app_name"));
    }

    private JsonObject cartLine(JsonObject m, String pid) {
        return first(cart, c -> mine(c, m) && s(c, "product_id").equals(pid));
    }

    private int cartTotal(JsonObject m) {
        return filter(cart, c -> mine(c, m)).stream().mapToInt(Store::qty).sum();
    }

    /** Why a product can't be bought in that quantity, or null. */
    private static String refusal(JsonObject p, int q) {
        if (p == null) {
            return "商品不存在";
        }
        if (!"true".equals(s(p, "marketable"))) {
            return "商品已下架";
        }
        int stock = p.get("stock").getAsInt();
        return stock <= 0 ? "商品已售罄" : stock < q ? "商品库存不足" : null;
    }

    private JsonObject amount(List<JsonObject> lines) {
        double item = 0;
        for (JsonObject l : lines) {
            item += d(products.get(s(l, "product_id")), "price") * qty(l);
        }
        double freight = item >= d(seed, "freeFreightFrom") ? 0 : d(seed, "freight");
        return obj("cost_item", money(item), "pmt_order", "0.00", "cost_freight", money(freight), "total_amount", money(item + freight));
    }

    // ---- orders

    private JsonObject saveOrder(Req r, JsonObject m) {
        String mid = s(m, "member_id"), payment = r.p("payment");
        if (!PAYMENTS.containsKey(payment)) {
            return fail("请选择支付方式");
        }
        JsonObject a = address(m, r.p("addr_id"));
        if (a == null) {
            return obj("flag", "-1", "error", "该地址不支持配送");
        }
        List<JsonObject> chosen = pending.getOrDefault(mid, List.of());
        if (chosen.isEmpty()) {
            return fail("没有待结算的商品");
        }
        for (JsonObject l : chosen) {
            String why = refusal(products.get(s(l, "product_id")), qty(l));
            if (why != null) {
                return fail(name(products.get(s(l, "product_id"))) + why);
            }
        }
        boolean online = !"offline".equals(payment);
        JsonObject amount = amount(chosen);
        Map<String, List<JsonObject>> byStore = new LinkedHashMap<>();
        for (JsonObject l : chosen) {
            byStore.computeIfAbsent(s(goodsOf.get(s(l, "product_id")), "from_sto"), k -> new ArrayList<>()).add(l);
        }
        List<JsonObject> subs = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byStore.entrySet()) {
            double item = 0, freight = subs.isEmpty() ? d(amount, "cost_freight") : 0;
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject l : e.getValue()) {
                JsonObject p = products.get(s(l, "product_id"));
                item += d(p, "price") * qty(l);
                lines.add(obj("product_id", s(p, "product_id"), "name", name(p), "url", img(p, "_s"), "price", s(p, "price"),
                        "quantity", "" + qty(l)));
            }
            subs.add(obj("order_id", id(), "from_sto", e.getKey(), "shipping_to", s(goodsOf.get(s(e.getValue().get(0), "product_id")), "shipping_to"),
                    "status", online ? "等待支付" : "等待审核", "statusflag", online ? "1" : "0", "cost_item", money(item),
                    "pmt_order", "0.00", "cost_freight", money(freight), "total_amount", money(item + freight),
                    "quantity", "" + e.getValue().stream().mapToInt(Store::qty).sum(), "goodsList", lines));
        }
        JsonObject g = obj("order_rel", id(), "member_id", mid, "createtime", now("yyyy-MM-dd HH:mm:ss"), "payment", payment,
                "paymentTohanzi", PAYMENTS.get(payment), "ship_name", s(a, "name"), "ship_addr", fullAddress(a),
                "ship_mobile", s(a, "mobile"), "is_tax", "" + "true".equals(r.p("is_tax")), "tax_type", r.p("tax_type"),
                "tax_company", r.p("tax_company"), "tn", online ? now("yyyyMMddHHmmss") + seq : "",
                "total_amount", s(amount, "total_amount"), "subs", subs, "events", List.of(event("订单已提交")));
        orders.add(0, g);
        for (JsonObject l : chosen) {
            JsonObject p = products.get(s(l, "product_id"));
            p.addProperty("stock", p.get("stock").getAsInt() - qty(l));
            p.addProperty("xl", "" + (num(s(p, "xl"), 0) + qty(l)));
            cart.remove(l);
        }
        pending.remove(mid);
        return ok(payBean(g));
    }

    /** Pays an existing order group (order_id = its order_rel or a sub-order id); without order_id, as saveOrder. */
    private JsonObject saveAppOrder(Req r, JsonObject m) {
        if (r.p("order_id").isEmpty()) {
            return saveOrder(r, m);
        }
        JsonObject g = group(m, r.p("order_id"));
        if (g == null) {
            return fail("订单不存在");
        }
        if (!"等待支付".equals(s(subs(g).get(0), "status"))) {
            return fail("该订单无需支付");
        }
        if (Set.of("alipay", "unionpay").contains(r.p("payment"))) {
            g.addProperty("payment", r.p("payment"));
            g.addProperty("paymentTohanzi", PAYMENTS.get(r.p("payment")));
        }
        return ok(payBean(g));
    }

    private JsonObject appOrderList(Req r, JsonObject m) {
        return ok(page(map(filter(orders, g -> mine(g, m)), g -> obj("count", "" + subs(g).size(),
                "orderType", subs(g).size() > 1 ? "fold" : "", "orderList", map(subs(g), o -> ordersBean(g, o)))), r.p("pageNum")));
    }

    private JsonObject orderList(Req r, JsonObject m) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : filter(orders, g -> mine(g, m))) {
            all.addAll(map(subs(g), o -> ordersBean(g, o)));
        }
        return ok(page(all, r.p("pageNum")));
    }

    private JsonObject orderDetail(Req r, JsonObject m) {
        JsonObject g = group(m, r.p("order_id"));
        g = g == null ? group(m, r.p("order_rel")) : g;
        if (g == null) {
            return fail("订单不存在");
        }
        JsonObject o = sub(g, r.p("order_id"));
        JsonObject d = pick(o == null ? subs(g).get(0) : o, "order_id", "status", "cost_item", "pmt_order", "cost_freight",
                "total_amount", "quantity", "goodsList");
        for (String k : new String[] {"order_rel", "ship_name", "ship_addr", "ship_mobile", "paymentTohanzi", "is_tax", "tax_type", "tax_company"}) {
            d.add(k, g.get(k));
        }
        return ok(d);
    }

    private JsonObject cancelOrder(Req r, JsonObject m) {
        JsonObject g = group(m, r.p("order_id"));
        if (g == null) {
            return fail("订单不存在");
        }
        for (JsonObject o : subs(g)) {
            if (!CANCELLABLE.contains(s(o, "status"))) {
                return fail("该订单不能取消");
            }
        }
        for (JsonObject o : subs(g)) {
            for (JsonElement e : o.getAsJsonArray("goodsList")) {
                JsonObject p = products.get(s(e.getAsJsonObject(), "product_id"));
                int q = num(s(e.getAsJsonObject(), "quantity"), 0);
                p.addProperty("stock", p.get("stock").getAsInt() + q);
                p.addProperty("xl", "" + (num(s(p, "xl"), 0) - q));
            }
        }
        setStatus(g, "已取消", "订单已取消");
        return done("");
    }

    private JsonObject orderTracking(Req r) {
        String id = r.p("order_id");
        JsonObject g = group(null, id);
        if (g != null) {
            List<JsonElement> events = new ArrayList<>();
            g.getAsJsonArray("events").forEach(e -> events.add(0, e));
            return ok(obj("order_id", id, "payment", s(g, "payment"), "paymentTohanzi", s(g, "paymentTohanzi"), "area_name", "",
                    "snum", "", "exp_info", events));
        }
        JsonObject t = first(trials, x -> s(x, "order_id").equals(id));
        if (t == null) {
            return fail("订单不存在");
        }
        return ok(obj("order_id", id, "payment", "", "paymentTohanzi", "", "area_name", s(t, "expressName"),
                "snum", s(t, "expressNumber"), "exp_info", t.get("tracking")));
    }

    private JsonObject ordersBean(JsonObject g, JsonObject o) {
        JsonObject b = pick(o, "order_id", "total_amount", "status", "statusflag", "shipping_to", "from_sto", "goodsList");
        b.add("order_rel", g.get("order_rel"));
        b.add("createtime", g.get("createtime"));
        return b;
    }

    private static JsonObject payBean(JsonObject g) {
        return obj("order_id", s(g, "order_rel"), "total_amount", s(g, "total_amount"), "tn", s(g, "tn"));
    }

    private JsonObject group(JsonObject m, String id) {
        return first(orders, g -> (m == null || mine(g, m)) && (s(g, "order_rel").equals(id) || sub(g, id) != null));
    }

    private static JsonObject sub(JsonObject g, String id) {
        return first(subs(g), o -> s(o, "order_id").equals(id));
    }

    private static List<JsonObject> subs(JsonObject g) {
        List<JsonObject> l = new ArrayList<>();
        g.getAsJsonArray("subs").forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private static void setStatus(JsonObject g, String status, String event) {
        for (JsonObject o : subs(g)) {
            o.addProperty("status", status);
            o.addProperty("statusflag", "0");
        }
        g.getAsJsonArray("events").add(event(event));
    }

    private static JsonObject event(String text) {
        return obj("ymd", now("yyyy-MM-dd HH:mm:ss"), "status_desc", text);
    }

    // ---- addresses

    private JsonObject saveAddress(Req r, JsonObject m, boolean edit) {
        JsonObject a = edit ? address(m, r.p("addr_id")) : obj("addr_id", id(), "member_id", s(m, "member_id"), "def_addr", "0");
        if (a == null) {
            return fail("地址不存在");
        }
        String why = r.p("name").trim().isEmpty() ? "请输入收货人姓名" : !r.p("mobile").matches("1[358]\\d{9}") ? "手机号码格式不正确"
                : regionPath(r.p("area")) == null ? "请选择所在地区" : r.p("addr").trim().isEmpty() ? "请输入详细地址" : null;
        if (why != null) {
            return fail(why);
        }
        for (String k : new String[] {"name", "mobile", "tel", "area", "addr"}) {
            a.addProperty(k, r.p(k));
        }
        if (!edit) {
            addresses.add(a);
        }
        if ("1".equals(r.p("def_addr")) || addressesOf(m).size() == 1) {
            makeDefault(m, a);
        } else {
            a.addProperty("def_addr", "0");
        }
        List<JsonObject> out = new ArrayList<>(List.of(addressBean(a)));
        out.addAll(map(filter(addressesOf(m), x -> x != a), this::addressBean));
        return ok(out);
    }

    private JsonObject setDefAddress(Req r, JsonObject m) {
        JsonObject a = address(m, r.p("addr_id"));
        if (a == null) {
            return fail("地址不存在");
        }
        makeDefault(m, a);
        return done("");
    }

    private JsonObject deleteAddress(Req r, JsonObject m) {
        JsonObject a = address(m, r.p("addr_id"));
        if (a == null) {
            return fail("地址不存在");
        }
        addresses.remove(a);
        if ("1".equals(s(a, "def_addr")) && !addressesOf(m).isEmpty()) {
            makeDefault(m, addressesOf(m).get(0));
        }
        return done("");
    }

    private JsonObject defaultAddress(Req r, JsonObject m) {
        JsonObject a = first(addressesOf(m), x -> "1".equals(s(x, "def_addr")));
        return a == null ? fail("暂无默认地址") : ok(addressBean(a));
    }

    private List<JsonObject> addressesOf(JsonObject m) {
        return filter(addresses, a -> mine(a, m)).stream().sorted(Comparator.comparing(a -> !"1".equals(s(a, "def_addr"))))
                .collect(Collectors.toList());
    }

    private JsonObject address(JsonObject m, String id) {
        return first(addresses, a -> mine(a, m) && s(a, "addr_id").equals(id));
    }

    private void makeDefault(JsonObject m, JsonObject a) {
        addressesOf(m).forEach(x -> x.addProperty("def_addr", x == a ? "1" : "0"));
    }

    private JsonObject addressBean(JsonObject a) {
        List<JsonObject> path = regionPath(s(a, "area"));
        JsonObject b = pick(a, "addr_id", "name", "mobile", "tel", "area", "addr", "def_addr");
        b.add("areaNames", j(map(path, x -> s(x, "name"))));
        b.add("areaBk_ids", j(map(path, x -> s(x, "id"))));
        return b;
    }

    private String fullAddress(JsonObject a) {
        return String.join("", map(regionPath(s(a, "area")), x -> s(x, "name"))) + s(a, "addr");
    }

    /** Province, city and county for "p,c,d", or null when they don't form a path. */
    private List<JsonObject> regionPath(String area) {
        String[] ids = split(area);
        List<JsonObject> path = new ArrayList<>();
        JsonArray level = regions;
        for (int i = 0; ids.length == 3 && i < 3; i++) {
            JsonObject hit = null;
            for (JsonElement e : level) {
                hit = s(e.getAsJsonObject(), "id").equals(ids[i]) ? e.getAsJsonObject() : hit;
            }
            if (hit == null) {
                return null;
            }
            path.add(hit);
            level = hit.getAsJsonArray(i == 0 ? "cities" : "counties");
        }
        return path.size() == 3 ? path : null;
    }

    // ---- trials and the shake draw

    private JsonObject trialBean(JsonObject t) {
        JsonObject p = products.get(s(t, "product_id"));
        JsonObject b = pick(t, "order_id", "product_id", "createtime", "flog", "expressName", "expressNumber");
        b.addProperty("name", name(p));
        b.addProperty("s_url", img(p, "_s"));
        b.addProperty("mktprice", s(p, "mktprice"));
        return b;
    }

    private JsonObject deleteTrial(Req r, JsonObject m) {
        JsonObject t = first(trials, x -> mine(x, m) && s(x, "order_id").equals(r.p("Order_id")));
        if (t == null) {
            return fail("试用记录不存在");
        }
        if (Set.of("1", "2").contains(s(t, "flog"))) {
            return fail("试用申请处理中，不能删除");
        }
        trials.remove(t);
        return done("");
    }

    private JsonObject trialDetail(Req r) {
        JsonObject t = first(trials, x -> s(x, "order_id").equals(r.p("order_id")));
        if (t == null) {
            return fail("试用记录不存在");
        }
        JsonObject p = products.get(s(t, "product_id"));
        JsonObject b = pick(t, "flog", "ship_name", "addr", "ship_mobile", "amount", "privilege", "cost_freight", "yingFu", "nums");
        b.add("goodsList", j(List.of(obj("name", name(p), "s_url", img(p, "_s"), "num", s(t, "nums"), "mktprice", s(p, "mktprice")))));
        return ok(b);
    }

    /** Remaining shakes today; a new day restores the seeded number. */
    private int times(JsonObject m) {
        String today = LocalDate.now().toString();
        if (!today.equals(s(m, "shake_day"))) {
            m.addProperty("shake_day", today);
            m.addProperty("times", shake.get("times").getAsInt());
        }
        return m.get("times").getAsInt();
    }

    private JsonObject sample(JsonObject m) {
        return obj("times", "" + times(m), "message", shake.get("message"), "helpUrl", s(shake, "helpUrl"));
    }

    private JsonObject shake(Req r, JsonObject m) {
        if (times(m) <= 0) {
            return fail("今天的机会已用完");
        }
        m.addProperty("times", times(m) - 1);
        int roll = 0;
        for (JsonElement e : shake.getAsJsonArray("prizes")) {
            roll += e.getAsJsonObject().get("weight").getAsInt();
        }
        roll = random.nextInt(roll);
        JsonObject prize = null;
        for (JsonElement e : shake.getAsJsonArray("prizes")) {
            roll -= e.getAsJsonObject().get("weight").getAsInt();
            if (prize == null && roll < 0) {
                prize = e.getAsJsonObject();
            }
        }
        JsonObject msg = obj("init", sample(m));
        String mid = s(m, "member_id");
        if (prize.has("coupon")) {
            JsonObject c = prize.getAsJsonObject("coupon").deepCopy();
            LocalDate today = LocalDate.now();
            c.addProperty("memc_code", "C" + id());
            c.addProperty("member_id", mid);
            c.addProperty("from_time", today.toString());
            c.addProperty("to_time", today.plusDays(c.remove("days").getAsInt()).toString());
            coupons.add(0, c);
            msg.add("coupons", pick(c, COUPON));
        } else if (prize.has("product_id")) {
            JsonObject p = products.get(s(prize, "product_id"));
            JsonObject a = first(addressesOf(m), x -> true);
            trials.add(0, obj("order_id", "T" + id(), "member_id", mid, "product_id", s(p, "product_id"),
                    "createtime", now("yyyy-MM-dd HH:mm:ss"), "flog", "1", "expressName", "", "expressNumber", "",
                    "ship_name", s(a, "name"), "addr", a == null ? "" : fullAddress(a), "ship_mobile", s(a, "mobile"),
                    "amount", s(p, "mktprice"), "privilege", s(p, "mktprice"), "cost_freight", "0.00", "yingFu", "0.00",
                    "nums", "1", "tracking", List.of()));
            msg.add("goods", obj("product_id", s(p, "product_id"), "goods_id", s(goodsOf.get(s(p, "product_id")), "goods_id"),
                    "name", name(p), "m_url", img(p, "_m")));
        }
        return ok(msg);
    }

    // ---- catalogue

    private JsonObject banners(Req r) {
        return ok(map(filter(banners, b -> s(b, "position").equals(r.p("flag"))), b -> {
            JsonObject o = pick(b, "ptype", "title", "ids", "product_id", "imageurl");
            String u = s(b, "imageurl");
            o.add("image", obj("image_id", "", "l_url", u, "m_url", u, "s_url", u, "storage", ""));
            return o;
        }));
    }

    private JsonObject homeBean(JsonObject e) {
        JsonObject b;
        if ("list".equals(s(e, "ptype"))) {
            JsonObject sp = first(specials, x -> s(x, "sc_id").equals(s(e, "sc_id")));
            b = obj("ptype", "list", "sc_id", s(sp, "sc_id"), "goods_name", s(sp, "name"), "discount_rate", s(sp, "discount_rate"),
                    "imageurl", s(sp, "app_intro_image"), "app_special_pic", s(sp, "app_intro_image"));
        } else {
            b = item(products.get(s(e, "product_id")));
        }
        for (String k : new String[] {"flag", "imageurl"}) {
            if (e.has(k)) {
                b.add(k, e.get(k));
            }
        }
        return b;
    }

    private JsonObject dutyFree(Req r) {
        JsonObject df = seed.getAsJsonObject("dutyfree");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : df.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject(), p = products.get(s(it, "product_id")), b = item(p);
            b.add("goodsflag", it.get("goodsflag"));
            b.add("area_name", it.get("area_name"));
            b.addProperty("area_type", it.get("area_type").getAsInt());
            if (p.has("end")) {
                b.addProperty("to_time", left(p.get("end").getAsLong()));
            }
            all.add(b);
        }
        return ok(obj("imageurl", s(df, "imageurl"), "proList", page(all, r.p("PageNum"))));
    }

    /** Specials on sale now (soonest end first) or still to come (soonest start first). */
    private List<JsonObject> specials(boolean running) {
        long t = System.currentTimeMillis();
        String key = running ? "end" : "start";
        return filter(specials, sp -> running == (sp.get("start").getAsLong() <= t) && sp.get("end").getAsLong() > t)
                .stream().sorted(Comparator.comparingLong(sp -> sp.get(key).getAsLong())).collect(Collectors.toList());
    }

    private static JsonObject saleBean(JsonObject sp, boolean running) {
        JsonObject b = pick(sp, "sc_id", "name", "app_intro_image", "discount_rate");
        b.addProperty("to_time", running ? left(sp.get("end").getAsLong()) : LocalDateTime.ofInstant(Instant.ofEpochMilli(
                sp.get("start").getAsLong()), ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("M月d日 HH:mm")) + "开售");
        return b;
    }

    private JsonObject brandBean(boolean running, String pageNum) {
        return obj("brand_quantity", "" + specials(true).size(), "about", "" + specials(false).size(),
                "salegoods", page(map(specials(running), sp -> saleBean(sp, running)), pageNum));
    }

    private static List<JsonObject> inCity(List<JsonObject> all, String city, String[] keys) {
        JsonPrimitive c = new JsonPrimitive(city);
        return map(filter(all, x -> city.isEmpty() || x.getAsJsonArray("cities").contains(c)), x -> pick(x, keys));
    }

    private JsonObject brandGoods(Req r) {
        String city = r.p("XxCity");
        JsonObject band = first(priceBands, b -> s(b, "price_id").equals(r.p("price_id")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : goods) {
            JsonObject p = g.getAsJsonArray("products").get(0).getAsJsonObject();
            boolean ok = "true".equals(s(p, "marketable")) && (city.isEmpty() || g.getAsJsonArray("cities").contains(new JsonPrimitive(city)))
                    && (band == null || d(p, "price") >= d(band, "min") && d(p, "price") < d(band, "max"));
            for (String k : new String[] {"brand_id", "func_id", "cat_id"}) {
                ok &= r.p(k).isEmpty() || r.p(k).equals(s(g, k));
            }
            if (ok) {
                found.add(item(p));
            }
        }
        JsonObject m = member(r);
        boolean like = m != null && first(brandCollects, b -> mine(b, m) && s(b, "brand_id").equals(r.p("brand_id"))) != null;
        return ok(obj("islike", like, "brandGoods", page(found, r.p("PageNum")),
                "priceList", map(priceBands, b -> pick(b, "price_id", "name")), "brandList", inCity(brands, city, BRAND),
                "catList", inCity(types, city, TYPE), "functionList", inCity(effects, city, EFFECT)));
    }

    /** The goods on sale of a special (sc_id) or of a banner (goods_ids); isys "2" while the special is still to come. */
    private JsonObject specialGoods(Req r) {
        JsonObject sp = first(specials, x -> s(x, "sc_id").equals(r.p("sc_id")));
        JsonArray ids = sp != null ? sp.getAsJsonArray("goods") : j(List.of(split(r.p("goods_ids")))).getAsJsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : goods) {
            JsonObject p = g.getAsJsonArray("products").get(0).getAsJsonObject();
            if (ids.contains(g.get("goods_id")) && "true".equals(s(p, "marketable"))) {
                found.add(item(p));
            }
        }
        boolean coming = sp != null && sp.get("start").getAsLong() > System.currentTimeMillis();
        return ok(obj("isys", coming ? "2" : "1", "goods", found));
    }

    /** The list fields shared by HomeGoodsBean and DutyFreeListBean. */
    private JsonObject item(JsonObject p) {
        return obj("product_id", s(p, "product_id"), "goods_id", s(goodsOf.get(s(p, "product_id")), "goods_id"),
                "biku_id", s(p, "biku_id"), "goods_name", name(p), "price", s(p, "price"), "mktprice", s(p, "mktprice"),
                "korea_price", s(p, "korea_price"), "discount_rate", s(p, "discount_rate"), "app_special_pic", img(p, "_m"),
                "imageurl", img(p, "_l"), "ptype", "detail", "ywhflag", "" + inStock(p));
    }

    // ---- helpers

    private void forMember(String path, BiFunction<Req, JsonObject, JsonObject> h) {
        routes.put(path, r -> {
            JsonObject m = member(r);
            return m == null ? fail(NO_LOGIN) : h.apply(r, m);
        });
    }

    private JsonObject member(Req r) {
        String id = r.fields.containsKey("member_id") ? r.p("member_id") : r.p("memberId");
        return first(members, m -> s(m, "member_id").equals(id));
    }

    private JsonObject account(String name) {
        return name.isEmpty() ? null : first(members, m -> name.equals(s(m, "name")) || name.equals(s(m, "mobile"))
                || name.equals(s(m, "email")));
    }

    private static JsonObject user(JsonObject m) {
        return pick(m, "member_id", "name", "mobile", "email", "nick_name", "sex", "imagepath", "b_year", "b_month", "b_day");
    }

    private static boolean mine(JsonObject x, JsonObject m) {
        return s(x, "member_id").equals(s(m, "member_id"));
    }

    private String save(Upload u) {
        String id = "u" + id();
        files.put(id, u);
        return base + "files/" + id;
    }

    private String name(JsonObject p) {
        String spec = s(p, "spec_info");
        return s(goodsOf.get(s(p, "product_id")), "name") + (spec.isEmpty() ? "" : " " + spec);
    }

    private String img(JsonObject p, String size) {
        JsonArray a = p.getAsJsonArray("images");
        return a.size() == 0 ? "" : base + "img/" + a.get(0).getAsString() + size + ".png";
    }

    private static boolean inStock(JsonObject p) {
        return p.get("stock").getAsInt() > 0;
    }

    private static int qty(JsonObject line) {
        return line.get("quantity").getAsInt();
    }

    private String id() {
        return String.valueOf(++seq);
    }

    private <T> List<T> page(List<T> all, String pageNum) {
        int from = Math.min(all.size(), (Math.max(1, num(pageNum, 1)) - 1) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private static <T> List<T> filter(List<T> l, Predicate<T> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    private static <T, R> List<R> map(List<T> l, Function<T, R> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    private static <T> T first(List<T> l, Predicate<T> p) {
        return l.stream().filter(p).findFirst().orElse(null);
    }

    private static String[] split(String v) {
        return v.isEmpty() ? new String[0] : v.trim().split("\\s*,\\s*");
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double d(JsonObject o, String k) {
        return s(o, k).isEmpty() ? 0 : Double.parseDouble(s(o, k));
    }

    private static int num(String v, int fallback) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    private static String left(long end) {
        long ms = Math.max(0, end - System.currentTimeMillis());
        return "剩余" + ms / 86400000 + "天" + ms % 86400000 / 3600000 + "小时";
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                c.add(k, o.get(k).deepCopy());
            }
        }
        return c;
    }

    private static JsonObject ok(Object msg) {
        return obj("flag", "1", "msg", msg, "error", "");
    }

    private static JsonObject done(String text) {
        return obj("flag", "1", "error", text);
    }

    private static JsonObject fail(String error) {
        return obj("flag", "0", "error", error);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], j(kv[i + 1]));
        }
        return o;
    }

    private static JsonElement j(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            ((Collection<?>) v).forEach(x -> a.add(j(x)));
            return a;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        return v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString());
    }

    /** A small solid-colour PNG standing in for any catalogue picture. */
    private static byte[] png(String name) {
        BufferedImage im = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            im.setRGB(i % 8, i / 8, name.hashCode() | 0x808080);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
