/*
 * Stand-in server: one remote method of clientinterface.asmx. Returns the JSON text that goes into
 * <{method}Result>, or null for a method with no result (void in .NET).
 */
package standin;

public interface SoapMethod {

	String call(Call c) throws Exception;
}
