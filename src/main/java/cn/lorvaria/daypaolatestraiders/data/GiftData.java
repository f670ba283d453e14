/*
 * Immutable value for one gift entry: id, title, content text and the litpic picture address, as
 * parsed from the gift list answer in NetAddress.
 */
package cn.lorvaria.daypaolatestraiders.data;

/**
 * 礼包
 */
public class GiftData {
	private final int id;
	private final String title;
	private final String content;
	private final String litpic;

	public GiftData(int id, String title, String content, String litpic) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.litpic = litpic;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLitpic() {
		return litpic;
	}
}
