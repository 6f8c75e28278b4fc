/*
 * Sends one SOAP request with named parameters and returns the raw reply text.
 */
package net.dravator.base.web;

import java.util.Map;

public interface IWebRequestServer {

	String requestWebData(String namespace, String strMethodName, String url, Map<String, Object> map);
}
