/*
 * Stand-in server, member cards: cards per user, each shop's card offer, the card shop pages.
 */
package standin;

public class CardMethods implements Area {

	@Override
	public void register(StandInServer s) {
	}
}
