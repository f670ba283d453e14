/*
 * Immutable article summary. aid identifies it in requests and collections, title is shown, and
 * litpic is the picture address.
 */
package cn.lorvaria.daypaolatestraiders.data;

/**
 * 攻略文章
 */
public class NewsRaiders {
	private final int aid;
	private final String title;
	private final String litpic;

	public NewsRaiders(int aid, String title, String litpic) {
		this.aid = aid;
		this.title = title;
		this.litpic = litpic;
	}

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}
}
