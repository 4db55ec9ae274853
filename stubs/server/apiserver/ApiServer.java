/*
 * Stand-in for the app's API server, which cannot be had: not part of the app. It is written from
 * the calls in RemoteUtils and works on data it loads from a JSON file (stubs/sample-data.json for
 * the start, data of their own in tests). It listens on 127.0.0.1 at the port it is given (0 picks
 * a free one), takes form-encoded posts at /<call>, and answers {"success":..,"msg":..,"list":[..]}.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
	private final HttpServer mServer;
	/** {"mmd": [posts], "orders": [orders], "sporders": [package orders]} */
	private final JsonObject mData;

	public ApiServer(int port, String json) throws IOException {
		mData = JsonParser.parseString(json).getAsJsonObject();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** The base URL that Constants.URL takes, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		try (InputStream in = exchange.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			for (String form : new String[] {query, body}) {
				for (String pair : form == null ? new String[0] : form.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
					}
				}
			}
		}
		JsonObject answer = answer(exchange.getRequestURI().getPath().substring(1), params);
		byte[] bytes = (answer == null ? "no such call" : answer.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The answer to one call, or null for a call the server does not know. */
	synchronized JsonObject answer(String call, Map<String, String> params) {
		switch (call) {
		case "getMMDList":
			return page(mData.getAsJsonArray("mmd"), params);
		case "getSpOrderList":
			return page(mData.getAsJsonArray("sporders"), params);
		case "getOrderList": {
			String type = params.get("type");
			if (!"1".equals(type) && !"2".equals(type)) {
				return fail("type 应为 1 或 2");
			}
			// type 1: still to handle (待接单, 待服务); type 2: the others (待评价, 完成, 已失效)
			JsonArray orders = new JsonArray();
			for (JsonElement order : mData.getAsJsonArray("orders")) {
				String status = status(order);
				if (("1".equals(type)) == (status.equals("1") || status.equals("2"))) {
					orders.add(order);
				}
			}
			return page(orders, params);
		}
		case "getOrderInfo": {
			if (params.get("id") == null) {
				return fail("缺少参数 id");
			}
			JsonArray orders = new JsonArray();
			JsonObject order = find("orders", "id", params.get("id"));
			if (order != null) {
				orders.add(order);
			}
			return ok("", orders);
		}
		case "okOrder":
			return changeOrder(params.get("id"), "2");
		case "cancelOrder":
			return changeOrder(params.get("id"), "9");
		case "sendYanzheng": {
			String verify = params.get("verify_number");
			if (verify == null) {
				return fail("缺少参数 verify_number");
			}
			JsonObject order = find("sporders", "verify_number", verify);
			if (order == null || !status(order).equals("2")) {
				return fail(order == null ? "验证码无效" : "该验证码已使用或已失效");
			}
			order.addProperty("status", "3");
			return ok("验证成功", new JsonArray());
		}
		default:
			return null;
		}
	}

	/** Only an order waiting to be taken (status "1") can be accepted or cancelled. */
	private JsonObject changeOrder(String id, String status) {
		if (id == null) {
			return fail("缺少参数 id");
		}
		JsonObject order = find("orders", "id", id);
		if (order == null) {
			return fail("未找到订单 " + id);
		}
		if (!status(order).equals("1")) {
			return fail("订单不是待接单状态，不能修改");
		}
		order.addProperty("status", status);
		return ok("操作成功", new JsonArray());
	}

	/** Page p (from 1) of num items. */
	private JsonObject page(JsonArray all, Map<String, String> params) {
		int p;
		int num;
		try {
			p = Integer.parseInt(params.get("p"));
			num = Integer.parseInt(params.get("num"));
		} catch (NumberFormatException e) {
			return fail("p 和 num 应为数字");
		}
		if (p < 1 || num < 1) {
			return fail("p 和 num 应大于 0");
		}
		JsonArray list = new JsonArray();
		for (int i = (p - 1) * num; i < Math.min(all.size(), p * num); i++) {
			list.add(all.get(i));
		}
		return ok("", list);
	}

	private JsonObject find(String table, String field, String value) {
		for (JsonElement item : mData.getAsJsonArray(table)) {
			JsonElement v = item.getAsJsonObject().get(field);
			if (v != null && v.getAsString().equals(value)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	private static String status(JsonElement item) {
		JsonElement status = item.getAsJsonObject().get("status");
		return status == null ? "" : status.getAsString();
	}

	private static JsonObject ok(String msg, JsonArray list) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", true);
		answer.addProperty("msg", msg);
		answer.add("list", list);
		return answer;
	}

	private static JsonObject fail(String msg) {
		JsonObject answer = ok(msg, new JsonArray());
		answer.addProperty("success", false);
		return answer;
	}
}
