package cn.lorvaria.daypaolatestraiders;

/**
 * 视频分类的列表，与攻略列表相同
 */
public class VideoPage extends NewsRaidersPage {
}
