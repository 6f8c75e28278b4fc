/*
 * Fetches remote data and turns it into parsed objects. Each method sends one request, either a
 * SOAP call through the shared WebServiceHelper instance or a plain URL fetch through
 * HttpRequestHelper. Only a non-empty response is handed to the JsonParse singleton. The variants
 * differ in namespace and endpoint and in what the parser is asked to build: a list under "data",
 * a list under another key, one object, or lists with nested child classes. An empty or failed
 * response yields null rather than an empty list, so callers must null-check.
 */
package net.dravator.base.web;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravator.haining.net.JsonParse;

import org.apache.http.message.BasicNameValuePair;

public class WebDataSubmitUtil {

    /**
     * 获取WS数据
     */
    public static ArrayList<Object> getWebServiceData(
            ArrayList<BasicNameValuePair> params, Class<?> cla,
            String requestWebServerMethodName) {
        ArrayList<Object> alObjects = null;
        // Uses an empty namespace and a fixed endpoint, so the SOAP action built by GetResponse is
        // just the method name.
        String result = WebServiceHelper.getInstance().GetResponse("",
                requestWebServerMethodName, params,
                "http://ws.service.example");
        // TextUtils.isEmpty is true for both null and "", so a failed call, where GetResponse
        // returns null, skips parsing and the method returns null.
        if (!TextUtils.isEmpty(result)) {
            alObjects = JsonParse.getJsonParse().parseWebDataToList("data",
                    result, cla);
        }
        return alObjects;
    }

    /**
     * 获取WS数据
     */
    public static ArrayList<Object> getWebServiceData(
            ArrayList<BasicNameValuePair> params, Class<?> cla,
            String requestWebServerMethodName, String namespace, String ServerUrl) {
        ArrayList<Object> alObjects = null;
        // Same flow as above, but the caller chooses the namespace and endpoint.
        String result = WebServiceHelper.getInstance().GetResponse(namespace,
                requestWebServerMethodName, params, ServerUrl);
        if (!TextUtils.isEmpty(result)) {
            alObjects = JsonParse.getJsonParse().parseWebDataToList("data",
                    result, cla);
        }
        return alObjects;
    }

    /**
     * 获取返回相同KEY值的WS数据
     */
    public static List<Object> getWebServiceData(
            ArrayList<BasicNameValuePair> params, Class<?> cla,
            String requestWebServerMethodName, String namespace,
            String ServerUrl, Class<?> imgList, Class<?> commentList,
            Class<?> attentionList, String imgListKey, String commentListKey,
            String attentionListKey) {
        List<Object> alObjects = null;
        String result = WebServiceHelper.getInstance().GetResponse(namespace,
                requestWebServerMethodName, params, ServerUrl);
        if (!TextUtils.isEmpty(result)) {
            JsonParse jsonParse = JsonParse.getJsonParse();

            // Passes three extra element classes with their matching keys, so the parser can build
            // those nested lists alongside the "data" list.
            alObjects = jsonParse.parseWebDataToList("data", result, cla,
                    imgList, commentList, attentionList, imgListKey,
                    commentListKey, attentionListKey);

        }
        return alObjects;
    }

    public static ArrayList<Object> getWebServiceDataNoData(
            ArrayList<BasicNameValuePair> params, Class<?> cla,
            String requestWebServerMethodName) {
        ArrayList<Object> alObjects = null;
        String result = WebServiceHelper.getInstance().GetResponse("",
                requestWebServerMethodName, params,
                "http://ws.service.example");
        if (!TextUtils.isEmpty(result)) {
            // Differs from the first getWebServiceData only in the key given to the parser.
            alObjects = JsonParse.getJsonParse().parseWebDataToList("", result,
                    cla);
        }
        return alObjects;
    }

    public static Object getWebServiceDataByObject(
            ArrayList<BasicNameValuePair> params, Class<?> cla,
            String requestWebServerMethodName) {
        Object alObjects = null;
        String result = WebServiceHelper.getInstance().GetResponse("",
                requestWebServerMethodName, params,
                "http://ws.service.example");
        if (!TextUtils.isEmpty(result)) {
            JsonParse jsonParse = JsonParse.getJsonParse();
            // Parses the whole response into a single instance of cla instead of a list.
            alObjects = jsonParse.parseWebDataToObject(result, cla);
        }
        return alObjects;
    }

    public static ArrayList<Object> getHttpRequestData(String urlpath,
            Class<?> cla) {
        ArrayList<Object> alObjects = null;
        // A plain URL request with no SOAP envelope; the result still goes through the same JSON
        // parsing.
        String result = HttpRequestHelper.getInstance().getSubmitResult(urlpath);
        if (!TextUtils.isEmpty(result)) {
            alObjects = JsonParse.getJsonParse().parseWebDataToList("data",
                    result, cla);
        }
        return alObjects;
    }

    public static List<Object> getHttpRequestData(String urlpath, Class<?> cla,
            Class<?> childcla, String childKey, String childlistKey) {
        List<Object> alObjects = null;
        String result = HttpRequestHelper.getInstance().getSubmitResult(urlpath);
        if (!TextUtils.isEmpty(result)) {
            JsonParse jsonParse = JsonParse.getJsonParse();
            // The child class and its two keys let the parser build nested child items under each
            // parent.
            alObjects = jsonParse.parseWebDataToList("data", result, cla,
                    childcla, childKey, childlistKey);
        }
        return alObjects;
    }

}
