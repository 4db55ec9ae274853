package com.alvara.beautifulhair.utils;

import android.os.Handler;
import android.os.Looper;

import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.entity.MMDListEntity;
import com.alvara.beautifulhair.entity.OrderListEntity;
import com.alvara.beautifulhair.entity.SpOrderListEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The calls to the API server at Constants.URL. Each posts its parameters off the main thread and
 * hands the parsed answer to the callback on the main thread. When the server cannot be reached or
 * answers badly, the callback still gets the entity type its caller expects, with success false
 * and a msg.
 */
public class RemoteUtils {
	private static final Gson GSON = new Gson();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/** 美美哒列表: page p of num posts; answers an MMDListEntity. */
	public static void getMMDList(String p, String num, WHTTHttpRequestCallBack callBack) {
		post("getMMDList", MMDListEntity.class, callBack, "p", p, "num", num);
	}

	/** 订单列表: type "1" orders still to handle, "2" the others; answers an OrderListEntity. */
	public static void getOrderList(String type, String p, String num, WHTTHttpRequestCallBack callBack) {
		post("getOrderList", OrderListEntity.class, callBack, "type", type, "p", p, "num", num);
	}

	/** 订单详情: an OrderListEntity holding the order of that id, or none. */
	public static void getOrderInfo(String id, WHTTHttpRequestCallBack callBack) {
		post("getOrderInfo", OrderListEntity.class, callBack, "id", id);
	}

	/** 接单; answers a BaseEntity. */
	public static void okOrder(String id, WHTTHttpRequestCallBack callBack) {
		post("okOrder", BaseEntity.class, callBack, "id", id);
	}

	/** 取消订单; answers a BaseEntity. */
	public static void cancelOrder(String id, WHTTHttpRequestCallBack callBack) {
		post("cancelOrder", BaseEntity.class, callBack, "id", id);
	}

	/** 限时抢购订单列表; answers a SpOrderListEntity. */
	public static void getSpOrderList(String p, String num, WHTTHttpRequestCallBack callBack) {
		post("getSpOrderList", SpOrderListEntity.class, callBack, "p", p, "num", num);
	}

	/** 验证码验证: marks the package order with that verify number used; answers a BaseEntity. */
	public static void sendYanzheng(String verify, WHTTHttpRequestCallBack callBack) {
		post("sendYanzheng", BaseEntity.class, callBack, "verify_number", verify);
	}

	/**
	 * params are name, value pairs; a null value is left out.
	 */
	private static <T extends BaseEntity> void post(final String action, final Class<T> type,
			final WHTTHttpRequestCallBack callBack, final String... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final T entity = request(action, type, params);
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						callBack.result(entity);
					}
				});
			}
		}).start();
	}

	private static <T extends BaseEntity> T request(String action, Class<T> type, String... params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (params[i + 1] != null) {
					body.append(body.length() > 0 ? "&" : "").append(params[i]).append('=')
							.append(URLEncoder.encode(params[i + 1], "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(Constants.URL + action).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return failure(type, "服务器错误 " + conn.getResponseCode());
			}
			Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
			T entity = GSON.fromJson(reader, type);
			reader.close();
			return entity != null ? entity : failure(type, "服务器没有返回数据");
		} catch (IOException | JsonParseException e) {
			return failure(type, "网络连接失败，请稍后重试");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static <T extends BaseEntity> T failure(Class<T> type, String msg) {
		try {
			T entity = type.getDeclaredConstructor().newInstance();
			entity.success = false;
			entity.msg = msg;
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
