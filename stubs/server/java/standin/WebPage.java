/*
 * Stand-in server: one WAP page (GET or form POST). Returns the HTML; "{base}" in it becomes the
 * server's own http://127.0.0.1:<port>.
 */
package standin;

public interface WebPage {

	String html(Call c) throws Exception;
}
