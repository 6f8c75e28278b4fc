/*
 * Stand-in server, podcasts, the city activity and discounts: groups, lists, comments, votes, uploads and their pages.
 */
package standin;

public class PodcastMethods implements Area {

	@Override
	public void register(StandInServer s) {
	}
}
