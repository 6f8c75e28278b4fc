/*
 * Stand-in server, nearby offers: shop types, shops, reviews, photos, sign-ins, error reports, created shops and their pages.
 */
package standin;

public class ShopMethods implements Area {

	@Override
	public void register(StandInServer s) {
	}
}
