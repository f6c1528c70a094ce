/*
 * Builds each request's parameter map in layers. gameParams sets GameId, agentParams adds Agent
 * from the manifest, and beanParams adds a bean's fields and the Uid. Each builder returns a new
 * HashMap, so a caller may add entries before signing. Builders that take no Context stop at
 * gameParams, and their requests carry no Agent.
 */
package com.EldaLio.net.params;

import android.content.Context;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.ApiConfig;
import com.EldaLio.utils.MetaDataReader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The params of each request, before RequestSigner signs them. Every request names the game; a
 * Context adds the channel agent of the okAgent meta-data.
 */
public class RequestParams {

    private static Map<String, String> gameParams() {
        Map<String, String> params = new HashMap<>();
        params.put("GameId", ApiConfig.gameId);
        return params;
    }

    private static Map<String, String> agentParams(Context context) {
        Map<String, String> params = gameParams();
        // getMetaData returns "" when okAgent is absent, so Agent is always present, even if
        // empty.
        params.put("Agent", MetaDataReader.getMetaData(context, "okAgent"));
        return params;
    }

    /** A bean's fields, under their own names. */
    private static Map<String, String> beanParams(Context context, String uid, Object bean) {
        Map<String, String> params = agentParams(context);
        // Serialising the bean to JSON and reading it back gives a map keyed by the field names.
        // Gson leaves out fields that are null.
        Map<String, String> fields = new Gson().fromJson(new Gson().toJson(bean), new TypeToken<Map<String, String>>() {
        }.getType());
        // putAll comes after GameId and Agent are set, so a bean field with one of those names
        // replaces them.
        params.putAll(fields);
        // Uid is put last, so the uid argument wins over any Uid field in the bean.
        params.put("Uid", uid);
        return params;
    }

    public static Map<String, String> buildInitParams(Context context) {
        return agentParams(context);
    }

    public static Map<String, String> buildLoginParams(Context context, String account, String password) {
        Map<String, String> params = agentParams(context);
        params.put("Account", account);
        params.put("Password", password);
        return params;
    }

    public static Map<String, String> buildOrderParams(Context context, String uid, PaymentInfo paymentInfo) {
        return beanParams(context, uid, paymentInfo);
    }

    public static Map<String, String> buildRoleParams(Context context, String uid, ExtraDataInfo extraData) {
        return beanParams(context, uid, extraData);
    }

    /**
     * There is no Context here, so the order check is sent without Agent.
     */
    public static Map<String, String> buildPayCheckParams(String uid, String orderId) {
        Map<String, String> params = gameParams();
        params.put("Uid", uid);
        params.put("OrderId", orderId);
        return params;
    }

    public static Map<String, String> buildShareInfoParams() {
        return gameParams();
    }

    /**
     * Channel names where the share went. The order id ties this record to the order whose id is
     * in ShareInfo.
     */
    public static Map<String, String> buildShareRecordParams(Context context, String channel, String orderId, String uid) {
        Map<String, String> params = agentParams(context);
        params.put("Channel", channel);
        params.put("OrderId", orderId);
        params.put("Uid", uid);
        return params;
    }

    public static Map<String, String> buildShareParams(Context context, String uid) {
        Map<String, String> params = agentParams(context);
        params.put("Uid", uid);
        return params;
    }

    public static Map<String, String> buildPublicPicParams() {
        return gameParams();
    }
}
