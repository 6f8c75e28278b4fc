/*
 * Stand-in server: one area of the remote API. register() adds its methods (s.method) and pages
 * (s.page); StandInServer.areas() lists every area.
 */
package standin;

public interface Area {

	void register(StandInServer s);
}
