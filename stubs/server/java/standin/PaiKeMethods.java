/*
 * Stand-in server, reader photos (PaiKe): photos, comments, the board and photo pages, posts, FTP accounts.
 */
package standin;

public class PaiKeMethods implements Area {

	@Override
	public void register(StandInServer s) {
	}
}
