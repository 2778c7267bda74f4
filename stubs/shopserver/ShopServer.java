// Stand-in for the shop's HTTP API (/index.php/Api/<Module>/<action>, form or multipart POST, JSON answers):
// state in memory, seeded from /shopserver/seed.json. Alone: java -cp target/classes shopserver.ShopServer [port]
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * One shop server. Seed times below zero are seconds before start. Files are served at /files/NAME,
 * solid colour pictures at /img/RRGGBB.png; such paths in answers get "http://" + the request's Host.
 */
public class ShopServer {
    static final String API = "/index.php/Api/", MONEY = "\\d+(\\.\\d{1,2})?", PHONE = "1\\d{10}",
            HHMM = "([01]\\d|2[0-3]):[0-5]\\d";
    /** Order statuses of each orderList type "1".."8". */
    static final String[] TYPES = {"", "12345678", "1", "2", "3", "6", "45", "7", "8"};
    static final int PAGE = 10;

    private final HttpServer http;
    private final Row db;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random rnd = new Random();
    private int seq = 1000;
    private Map<String, String> q;
    private String msg;
    /** Latest app version code that Upgrade/upgrade answers. */
    public String version;

    public ShopServer(int port) throws IOException {
        db = (Row) new Json(new String(readAll(ShopServer.class.getResourceAsStream("/shopserver/seed.json")),
                StandardCharsets.UTF_8)).value();
        version = db.s("version");
        Row f = (Row) db.get("files");
        for (String k : f.keySet()) files.put(k, f.s(k).getBytes(StandardCharsets.UTF_8));
        for (Row m : t("merchants")) {
            Map<String, Object> own = new HashMap<>(m);
            m.putAll((Row) db.get("merchant_defaults"));
            m.putAll(own);
        }
        long now = now();
        for (Object table : db.values())
            if (table instanceof List) for (Object r : (List<?>) table) {
                String c = ((Row) r).s("create_time");
                if (c.startsWith("-")) ((Row) r).put("create_time", "" + (now + Long.parseLong(c)));
            }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    public void start() { http.start(); }
    public void stop() { http.stop(0); }
    public int getPort() { return http.getAddress().getPort(); }
    public String base() { return "http://127.0.0.1:" + getPort(); }

    /** The last SMS code sent to account for type (activate, retrieve, bind, withdraw), until used. */
    public synchronized String code(String account, String type) { return codes.get(account + "/" + type); }

    /** The first row of a seed table (merchants, orders, goods, ...) whose key holds value, or null. */
    public synchronized Row find(String table, String key, String value) {
        for (Row r : t(table)) if (r.s(key).equals(value)) return r;
        return null;
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        s.start();
        System.out.println(s.base());
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
        byte[] out = null;
        if (path.startsWith("/files/")) {
            out = files.get(path.substring(7));
            type = URLConnection.guessContentTypeFromName(path);
        } else if (path.matches("/img/[0-9a-fA-F]{6}\\.png")) {
            out = png(Integer.parseInt(path.substring(5, 11), 16));
            type = "image/png";
        } else if (path.startsWith(API)) {
            msg = "请求成功";
            Row r = new Row();
            Object data = "";
            try {
                q = params(ex);
                data = call(path.substring(API.length()));
                r.put("flag", "success");
            } catch (IllegalArgumentException e) {
                r.put("flag", "error");
                msg = e instanceof NumberFormatException ? "参数错误" : e.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                r.put("flag", "error");
                msg = "服务器错误";
            }
            r.put("message", msg);
            r.put("data", data);
            StringBuilder b = new StringBuilder();
            write(b, r, "http://" + ex.getRequestHeaders().getFirst("Host"));
            out = b.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private Object call(String act) {
        Row m, o, g, r;
        List<Row> l = new ArrayList<>();
        switch (act) {
            case "Upgrade/upgrade":
                return obj("code", version, "uri", db.s("version_uri"));
            case "Article/merRegAgr":
            case "Article/mAboutUs":
            case "Article/mServiceLine":
                return ((Row) db.get("articles")).get(act.substring(8));
            case "MFeedback/addFeedback":
                need(!q("content").isEmpty(), "请输入反馈内容");
                t("feedback").add(obj("contact", q("contact"), "content", q("content"), "create_time", "" + now()));
                msg = "反馈成功，感谢您的意见";
                return "";

            case "MRegisterLog/sendVerify": {
                String a = q("account"), type = q("type"), c = String.format("%06d", rnd.nextInt(1000000));
                need(a.matches(PHONE), "请输入正确的手机号");
                need(type.matches("activate|retrieve|bind|withdraw"), "验证码类型错误");
                need(!type.equals("activate") || find("merchants", "account", a) == null, "该手机号已注册");
                need(!type.equals("retrieve") || find("merchants", "account", a) != null, "该手机号未注册");
                codes.put(a + "/" + type, c);
                System.out.println("[SMS] " + a + " " + type + " 验证码: " + c);
                msg = "验证码已发送";
                return "";
            }
            case "MRegisterLog/register":
                need(q("account").matches(PHONE), "请输入正确的手机号");
                need(find("merchants", "account", q("account")) == null, "该手机号已注册");
                need(q("password").length() >= 6, "请输入至少6位密码");
                verify(q("account"), "activate");
                m = new Row();
                m.putAll((Row) db.get("merchant_defaults"));
                m.putAll(obj("merchant_id", id(), "account", q("account"), "password", q("password"), "status", "3"));
                t("merchants").add(m);
                msg = "注册成功";
                return obj("merchant_id", m.s("merchant_id"));
            case "MRegisterLog/login":
                need(!q("account").isEmpty(), "请输入手机号");
                m = find("merchants", "account", q("account"));
                need(m != null, "该账号未注册");
                need(m.s("password").equals(q("password")), "密码错误");
                msg = "登录成功";
                return obj("merchant_id", m.s("merchant_id"), "status", m.s("status"));
            case "MRegisterLog/resetPassword":
                need(find("merchants", "account", q("account")) != null, "该手机号未注册");
                need(q("password").length() >= 6, "请输入至少6位密码");
                verify(q("account"), "retrieve");
                find("merchants", "account", q("account")).put("password", q("password"));
                msg = "找回密码成功";
                return "";
            case "MRegisterLog/authenticate":
                m = merchant();
                need(m.s("status").matches("[35]"), "当前状态无需认证");
                for (String k : "shop_name,really_name,phone,email,address,id_card_num".split(","))
                    need(!q(k).isEmpty(), "请填写完整的认证资料");
                for (String k : "head_pic,id_pos_pic,id_bac_pic,id_han_pic".split(","))
                    need(q(k).startsWith("/files/"), "请上传头像和身份证照片");
                for (String k : "shop_name,really_name,phone,sex,email,address,id_card_num,head_pic,id_pos_pic,id_bac_pic,id_han_pic".split(","))
                    m.put(k, q(k));
                m.putAll(obj("shop_address", q("address"), "service_telephone", q("phone"), "status", "4"));
                msg = "提交审核资料成功，等待后台审核";
                return "";

            case "MOrder/getOrderStatus":
                m = merchant();
                r = new Row();
                for (int i = 1; i <= 8; i++) r.put("" + i, "" + orders(m, "" + i).size());
                return r;
            case "MOrder/orderList":
                return page(orders(merchant(), q("type")));
            case "MOrder/orderInfo":
                return order();
            case "MOrder/acceptOrder":
                return move(order(), "1", "2", "接单成功");
            case "MOrder/refuseAcceptOrder":
                return move(order(), "1", "7", "已拒绝接单");
            case "MOrder/deliveryOrder":
                o = order();
                // a platform-delivered order waits for a rider (delivery_status 0) before it can go
                need(!(o.s("status") + o.s("is_need_delivery") + o.s("delivery_status")).equals("210"), "等待配送员抢单");
                return move(o, "2", "3", "已发起配送");
            case "MOrder/agreeCancelOrder":
                return move(order(), "6", "7", "已同意取消订单");
            case "MOrder/refuseCancelOrder":
                o = order();
                return move(o, "6", o.s("pre_status"), "已拒绝取消订单");
            case "MOrder/returnGoods":
                return move(order(), "3", "8", "退货成功");
            case "MOrder/confirmOrder":
                o = order();
                move(o, "3", "4", "签收成功");
                m = find("merchants", "merchant_id", o.s("merchant_id"));
                m.put("balance", money(dec(m.s("balance")).add(dec(o.s("order_price")))));
                record(m, "订单收入", "订单" + o.s("order_sn") + "已签收", o.s("order_price"), "0");
                return "";

            case "MMerchant/memberCenter": {
                m = merchant();
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                long day = c.getTimeInMillis() / 1000;
                c.set(Calendar.DAY_OF_MONTH, 1);
                int unread = 0;
                for (Row x : messages("2", m.s("merchant_id"), null)) if (x.s("is_read").equals("0")) unread++;
                r = pick(m, "status,shop_name,head_pic,score,shop_address");
                r.putAll(obj("month_num", signed(m, c.getTimeInMillis() / 1000, Long.MAX_VALUE)[0],
                        "day_num", signed(m, day, Long.MAX_VALUE)[0], "not_read_num", "" + unread));
                return r;
            }
            case "MMerchant/storeInformation":
                m = merchant();
                r = pick(m, "head_pic,account,merchant_type_id,shop_name,shop_address,service_telephone,is_need_delivery,lowest_price,delivery_fee,lat,lng");
                g = find("merchant_types", "merchant_type_id", m.s("merchant_type_id"));
                r.put("merchant_type_name", g == null ? "" : g.s("merchant_type_name"));
                return r;
            case "MMerchant/modifyStoreInformation":
                m = merchant();
                need(!q("shop_name").isEmpty(), "请输入门店名称");
                need(find("merchant_types", "merchant_type_id", q("merchant_type_id")) != null, "请选择商家类型");
                need(q("is_need_delivery").matches("[01]"), "请选择是否配送");
                need((q("lowest_price") + q("delivery_fee")).isEmpty() || q("lowest_price").matches(MONEY)
                        && q("delivery_fee").matches(MONEY), "请输入正确的金额");
                for (String k : "head_pic,merchant_type_id,shop_name,shop_address,service_telephone,is_need_delivery,lowest_price,delivery_fee,lng,lat".split(","))
                    if (!q(k).isEmpty() && !q(k).equals("null")) m.put(k, k.matches("lowest_price|delivery_fee") ? money(dec(q(k))) : q(k));
                msg = "保存成功";
                return "";
            case "MMerchant/merchantTypeList":
                return t("merchant_types");
            case "MMerchant/businessHours":
                m = merchant();
                return obj("status", m.s("shop_state"), "start_time", m.s("start_time"), "end_time", m.s("end_time"));
            case "MMerchant/changeBusinessHours":
                m = merchant();
                need(q("status").matches("[01]"), "请选择营业状态");
                need(q("start_time").matches(HHMM) && q("end_time").matches(HHMM), "请选择营业时间");
                m.putAll(obj("shop_state", q("status"), "start_time", q("start_time"), "end_time", q("end_time")));
                msg = "修改成功";
                return "";
            case "MMerchant/verifyBindingPhone":
                need(merchant().s("account").equals(q("account")), "手机号与当前账号不符");
                verify(q("account"), "bind");
                msg = "验证成功";
                return "";
            case "MMerchant/modifyAccount":
                m = merchant();
                need(q("account").matches(PHONE), "请输入正确的手机号");
                need(find("merchants", "account", q("account")) == null, "该手机号已被绑定");
                verify(q("account"), "bind");
                m.put("account", q("account"));
                msg = "绑定成功";
                return "";
            case "MMerchant/financialInformation": {
                m = merchant();
                BigDecimal in = BigDecimal.ZERO;
                for (Row x : t("money")) if (mine(x, m) && x.s("symbol").equals("0")) in = in.add(dec(x.s("money")));
                return obj("balance", m.s("balance"), "curve_balance", money(in));
            }
            case "MMerchant/sumOfBusiness": {
                m = merchant();
                long from = time(q("start_time")), to = time(q("end_time")) + 59;
                need(from <= to, "开始日期不能晚于结束日期");
                String[] s = signed(m, from, to);
                return obj("price", s[0], "num", s[1]);
            }
            case "MMerchant/supportBankList":
                return t("support_banks");
            case "MMerchant/addMemberBank":
                m = merchant();
                need(!q("name").isEmpty(), "请输入持卡人姓名");
                need(q("card_number").matches("\\d{12,19}"), "请输入正确的银行卡号");
                need(find("support_banks", "support_bank_id", q("support_bank_id")) != null, "请选择银行");
                need(q("mobile").matches(PHONE), "请输入正确的手机号");
                t("member_banks").add(obj("m_bank_id", id(), "merchant_id", m.s("merchant_id"), "name", q("name"),
                        "card_number", q("card_number"), "support_bank_id", q("support_bank_id"), "mobile", q("mobile")));
                msg = "添加成功";
                return "";
            case "MMerchant/memberBankList":
                m = merchant();
                for (Row b : t("member_banks"))
                    if (mine(b, m)) {
                        r = pick(b, "m_bank_id,name,card_number,mobile");
                        r.putAll(pick(find("support_banks", "support_bank_id", b.s("support_bank_id")), "bank_name,bank_icon"));
                        l.add(r);
                    }
                return l;
            case "MMerchant/deleteMemberBank":
                need(t("member_banks").remove(find("member_banks", "m_bank_id", q("m_bank_id"))), "银行卡不存在");
                msg = "删除成功";
                return "";
            case "MMerchant/withCheckVerify":
                verify(q("account"), "withdraw");
                msg = "验证成功";
                return "";
            case "MMerchant/withdraw": {
                m = merchant();
                Row b = find("member_banks", "m_bank_id", q("m_bank_id"));
                need(b != null && mine(b, m), "请选择提现的银行卡");
                need(q("money").matches(MONEY) && dec(q("money")).signum() > 0, "请输入正确的提现金额");
                BigDecimal left = dec(m.s("balance")).subtract(dec(q("money")));
                need(left.signum() >= 0, "提现金额不能大于可提现金额");
                m.put("balance", money(left));
                String cn = b.s("card_number");
                record(m, "提现", "提现到" + find("support_banks", "support_bank_id", b.s("support_bank_id")).s("bank_name")
                        + "(尾号" + cn.substring(cn.length() - 4) + ")", money(dec(q("money"))), "1");
                msg = "提现申请已提交";
                return "";
            }
            case "MMerchant/balancePayments":
                m = merchant();
                for (Row x : newest(t("money"))) if (mine(x, m)) l.add(pick(x, "title,content,money,create_time,symbol"));
                return l;

            case "MGoods/goodsTypeList":
                m = merchant();
                for (Row x : sorted(t("goods_types"))) if (mine(x, m)) l.add(pick(x, "g_t_id,g_t_name,sort_order"));
                return l;
            case "MGoods/addGoodsType":
                m = merchant();
                t("goods_types").add(goodsType(obj("g_t_id", id(), "merchant_id", m.s("merchant_id"))));
                msg = "添加成功";
                return "";
            case "MGoods/modifyGoodsType":
                goodsType(typeRow());
                msg = "修改成功";
                return "";
            case "MGoods/deleteGoodsType":
                g = typeRow();
                need(find("goods", "g_t_id", g.s("g_t_id")) == null, "请先删除该分类下的商品");
                t("goods_types").remove(g);
                msg = "删除成功";
                return "";
            case "MGoods/goodsList":
                m = merchant();
                for (Row x : sorted(t("goods")))
                    if (mine(x, m) && (q("keywords").isEmpty() ? x.s("g_t_id").equals(q("g_t_id")) : x.s("goods_name").contains(q("keywords"))))
                        l.add(pick(x, "goods_id,goods_name,goods_price,goods_logo,status"));
                return l;
            case "MGoods/goodsInfo":
                g = goodsRow();
                r = pick(g, "goods_id,g_t_id,goods_name,goods_price,goods_detail,sales,sort_order,limit_num,stock,is_deals,goods_logo,status");
                r.put("goods_picture", g.get("goods_picture"));
                return r;
            case "MGoods/goodsFrame":
                g = goodsRow();
                need(q("type").matches("[01]"), "参数错误");
                g.put("status", q("type"));
                msg = q("type").equals("1") ? "上架成功" : "下架成功";
                return "";
            case "MGoods/deleteGoods":
                g = goodsRow();
                need(g.s("status").equals("0"), "请先下架商品");
                t("goods").remove(g);
                msg = "删除成功";
                return "";
            case "MGoods/addGoods":
                m = merchant();
                need(q("goods_logo[0]").startsWith("/files/"), "请上传商品主图");
                t("goods").add(goods(obj("goods_id", id(), "merchant_id", m.s("merchant_id"), "status", "1", "sales", "0",
                        "goods_picture", new ArrayList<Object>()), null));
                msg = "发布成功";
                return "";
            case "MGoods/modifyGoods":
                g = goodsRow();
                need(g.s("status").equals("0"), "请先下架商品");
                goods(g, Arrays.asList(q("old_pic_id").split(",")));
                msg = "修改成功";
                return "";

            case "Message/messageIndex": {
                r = new Row();
                String[] names = {"system", "order"};
                for (int i = 0; i < 2; i++) {
                    List<Row> ms = messages(q("object_type"), q("object_id"), "" + (i + 1));
                    int unread = 0;
                    for (Row x : ms) if (x.s("is_read").equals("0")) unread++;
                    r.putAll(obj(names[i] + "_mess", "" + unread, names[i] + "_title", ms.isEmpty() ? "" : ms.get(0).s("title"),
                            names[i] + "_time", ms.isEmpty() ? "" : fmt(ms.get(0).s("create_time"))));
                }
                return r;
            }
            case "Message/messageList":
                need(q("type").matches("[12]"), "消息类型错误");
                for (Row x : page(messages(q("object_type"), q("object_id"), q("type")))) l.add(message(x));
                return l;
            case "Message/messageInfo":
                r = find("messages", "message_id", q("message_id"));
                need(r != null, "消息不存在");
                r.put("is_read", "1");
                return message(r);
        }
        throw new IllegalArgumentException("接口不存在");
    }

    // ---- rules shared by the endpoints

    private Row merchant() {
        Row m = find("merchants", "merchant_id", q("merchant_id"));
        need(m != null, "商家不存在");
        return m;
    }

    private Row order() {
        Row o = find("orders", "order_id", q("order_id"));
        need(o != null, "订单不存在");
        return o;
    }

    /** Moves order o from status from to status to, else refuses. */
    private Object move(Row o, String from, String to, String done) {
        need(o.s("status").equals(from), "当前订单状态不能进行此操作");
        o.put("status", to);
        msg = done;
        return "";
    }

    private List<Row> orders(Row m, String type) {
        need(type.matches("[1-8]"), "订单类型错误");
        List<Row> l = new ArrayList<>();
        for (Row o : t("orders"))
            if (mine(o, m) && TYPES[type.charAt(0) - '0'].contains(o.s("status"))) l.add(o);
        return newest(l);
    }

    /** Price sum and count of the signed orders (status 4 or 5) of m created in [from, to]. */
    private String[] signed(Row m, long from, long to) {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (Row o : t("orders")) {
            long c = Long.parseLong(o.s("create_time"));
            if (mine(o, m) && o.s("status").matches("[45]") && c >= from && c <= to) {
                sum = sum.add(dec(o.s("order_price")));
                n++;
            }
        }
        return new String[]{money(sum), "" + n};
    }

    private void record(Row m, String title, String content, String money, String symbol) {
        t("money").add(obj("merchant_id", m.s("merchant_id"), "title", title, "content", content, "money", money,
                "symbol", symbol, "create_time", "" + now()));
    }

    private void verify(String account, String type) {
        need(!q("verify").isEmpty(), "请输入验证码");
        need(q("verify").equals(codes.get(account + "/" + type)), "验证码错误");
        codes.remove(account + "/" + type);
    }

    private Row typeRow() {
        Row g = find("goods_types", "g_t_id", q("g_t_id"));
        need(g != null, "分类不存在");
        return g;
    }

    private Row goodsType(Row g) {
        need(!q("g_t_name").isEmpty(), "请输入分类名称");
        need(q("sort_order").matches("\\d+"), "请输入正确的排序");
        g.putAll(obj("g_t_name", q("g_t_name"), "sort_order", q("sort_order")));
        return g;
    }

    private Row goodsRow() {
        Row g = find("goods", "goods_id", q("goods_id"));
        need(g != null, "商品不存在");
        return g;
    }

    /** Sets the goods fields from the request; keep (ids of old pictures) is null when adding. */
    private Row goods(Row g, final List<String> keep) {
        need(!q("goods_name").isEmpty(), "请输入商品名称");
        need(q("goods_price").matches(MONEY), "请输入正确的商品单价");
        need(q("sort_order").matches("\\d+"), "请输入正确的排序");
        need(q("stock").matches("\\d+"), "请输入正确的库存数量");
        need(!q("is_deals").equals("1") || q("limit_num").matches("[1-9]\\d*"), "请输入限购数量");
        Row ty = find("goods_types", "g_t_id", q("g_t_id"));
        need(ty != null && ty.s("merchant_id").equals(g.s("merchant_id")), "请选择商品分类");
        for (String k : "g_t_id,goods_name,goods_price,goods_detail,is_deals,limit_num,sort_order,stock".split(","))
            g.put(k, q(k));
        g.put("goods_price", money(dec(q("goods_price"))));
        if (q("goods_logo[0]").startsWith("/files/")) g.put("goods_logo", q("goods_logo[0]"));
        List<Object> pics = list(g.get("goods_picture"));
        if (keep != null) {
            for (Iterator<Object> it = pics.iterator(); it.hasNext(); )
                if (!keep.contains(((Row) it.next()).s("old_pic_id"))) it.remove();
        }
        for (int i = 0; q("goods_picture[" + i + "]").startsWith("/files/"); i++)
            pics.add(obj("old_pic_id", id(), "goods_picture", q("goods_picture[" + i + "]")));
        return g;
    }

    private List<Row> messages(String objectType, String objectId, String type) {
        List<Row> l = new ArrayList<>();
        for (Row x : t("messages"))
            if (x.s("object_type").equals(objectType) && x.s("object_id").equals(objectId) && (type == null || x.s("type").equals(type)))
                l.add(x);
        return newest(l);
    }

    private static Row message(Row x) {
        Row r = pick(x, "message_id,title,content,is_read");
        r.put("create_time", fmt(x.s("create_time")));
        return r;
    }

    /** Page q("p") (from 1) of rows; an empty page after the first is refused. */
    private List<Row> page(List<Row> rows) {
        int p = q("p").matches("[1-9]\\d*") ? Integer.parseInt(q("p")) : 1, from = (p - 1) * PAGE;
        need(p == 1 || from < rows.size(), "没有更多数据了");
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())));
    }

    // ---- small helpers

    private String q(String k) {
        String v = q.get(k);
        return v == null ? "" : v.trim();
    }

    private static void need(boolean ok, String message) {
        if (!ok) throw new IllegalArgumentException(message);
    }

    private String id() { return "" + ++seq; }

    private List<Row> t(String table) { return list(db.get(table)); }

    private static boolean mine(Row x, Row m) { return x.s("merchant_id").equals(m.s("merchant_id")); }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Object o) { return (List<T>) o; }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static BigDecimal dec(String s) { return new BigDecimal(s.isEmpty() ? "0" : s); }

    private static String money(BigDecimal d) { return d.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(); }

    private static String fmt(String epoch) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(epoch) * 1000));
    }

    private static long time(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setLenient(false);
        try {
            return f.parse(s).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException("请选择正确的日期");
        }
    }

    private static List<Row> newest(List<Row> l) {
        List<Row> c = new ArrayList<>(l);
        Collections.sort(c, new Comparator<Row>() {
            public int compare(Row a, Row b) {
                return Long.compare(Long.parseLong(b.s("create_time")), Long.parseLong(a.s("create_time")));
            }
        });
        return c;
    }

    private static List<Row> sorted(List<Row> l) {
        List<Row> c = new ArrayList<>(l);
        Collections.sort(c, new Comparator<Row>() {
            public int compare(Row a, Row b) {
                return Long.compare(Long.parseLong(a.s("sort_order")), Long.parseLong(b.s("sort_order")));
            }
        });
        return c;
    }

    private static Row obj(Object... kv) {
        Row r = new Row();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static Row pick(Row from, String keys) {
        Row r = new Row();
        for (String k : keys.split(",")) r.put(k, from.s(k));
        return r;
    }

    // ---- HTTP bodies and pictures

    private Map<String, String> params(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> p = new HashMap<>();
        if (!ct.startsWith("multipart/")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int e = pair.indexOf('=');
                if (e > 0) p.put(URLDecoder.decode(pair.substring(0, e), "UTF-8"), URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
            }
            return p;
        }
        String bd = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + bd))) {
            int h = part.indexOf("\r\n\r\n");
            String name = attr(part, "name"), file = attr(part, "filename");
            if (h < 0 || name == null) continue;
            String data = part.substring(h + 4);
            byte[] bytes = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(StandardCharsets.ISO_8859_1);
            if (file == null) {
                p.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else if (bytes.length > 0) {
                String n = id() + (file.lastIndexOf('.') >= 0 ? file.substring(file.lastIndexOf('.')) : ".jpg");
                files.put(n, bytes);
                p.put(name, "/files/" + n);
            }
        }
        return p;
    }

    private static String attr(String part, String a) {
        int end = part.indexOf("\r\n\r\n");
        Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(end < 0 ? part : part.substring(0, end));
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        in.close();
        return o.toByteArray();
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    // ---- JSON: objects are Rows, arrays Lists, every scalar but null/true/false is kept as text

    /** A JSON object; s(key) gives the value as text, "" when absent. */
    public static class Row extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;

        public String s(String k) {
            Object v = get(k);
            return v == null ? "" : v.toString();
        }
    }

    static void write(StringBuilder b, Object v, String host) {
        if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                sep = ",";
                write(b, e.getKey().toString(), host);
                b.append(':');
                write(b, e.getValue(), host);
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            String sep = "";
            for (Object x : (List<?>) v) {
                b.append(sep);
                sep = ",";
                write(b, x, host);
            }
            b.append(']');
        } else if (v == null || v instanceof Boolean) {
            b.append(v);
        } else {
            String s = v.toString();
            if (s.startsWith("/files/") || s.startsWith("/img/")) s = host + s;
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Row r = new Row();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return r;
                }
                do {
                    ws();
                    String k = str();
                    ws();
                    i++;
                    r.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return r;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return str();
            int st = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(st, i);
            return w.equals("null") ? null : w.equals("true") || w.equals("false") ? (Object) Boolean.valueOf(w) : w;
        }

        String str() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
