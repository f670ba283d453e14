/*
 * Carousel article, holding the same aid, title and litpic as NewsRaiders.
 */
package cn.lorvaria.daypaolatestraiders.data;

/**
 * 轮播图中的文章
 */
public class HuandData extends NewsRaiders {

	public HuandData(int aid, String title, String litpic) {
		super(aid, title, litpic);
	}
}
