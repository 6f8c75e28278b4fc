/*
 * Stand-in server, news, picture news, weather's neighbours (issue 5): categories, articles, top stories, comments, atlases, themes.
 */
package standin;

public class NewsMethods implements Area {

	@Override
	public void register(StandInServer s) {
	}
}
