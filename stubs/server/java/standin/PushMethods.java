/*
 * Stand-in server, push: client ids and pushed messages.
 */
package standin;

public class PushMethods implements Area {

	@Override
	public void register(StandInServer s) {
	}
}
