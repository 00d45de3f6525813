/*
 * Serializable tag record that can nest: each tag carries display data (name, image, colors), two
 * parallel sets of price and minimum-time ranges, status and ordering values, and an optional list
 * of child tags of the same class, with a child naming its parent through parentId. Apart from
 * getTagImageWhichHttp, every accessor reads or writes one field as is. The short constructor
 * fills only the id, name and image, and TYPE_TAG and TYPE_EMTPY name two kinds of items for a
 * list of tags.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 律师标签
 */
public class LawyerTag implements Serializable {


	/**
	 * The same number appears in LawyerTagExpand and LawyertagList; Java checks it per class, so
	 * the match has no effect across classes, but changing it here stops LawyerTag data serialized
	 * earlier from being read back.
	 */
	private static final long serialVersionUID = 6868444404861223015L;
	private String appellation;                                                         //称呼（例如家教）
	private String backgroundColor;                                                        //标签背景色
	/**
	 * Children reuse this class, so a tree of any depth can be built; the list stays null until
	 * set, and its size is not tied to tagCount, which is stored separately.
	 */
	private List<LawyerTag> childLawTag;                                                            //子标签列表
	private String customerService;                                                        //客服微信号
	private int defaultBillPrice;                                                            //默认咨询费用
	private int defaultLowBillPriceTime;                                                    //默认低消时长(单位秒) :0就填“不限时”；非0的整数就正常填，如10就填“10分钟”
	private int defaultStatus;                                                                //默认状态（0表示离线，1表示在线，2表示的打扰）
	private String drAppellation;                                                        //医生称呼（例如主诊医生）
	private int drDefaultBillPrice;                                                            //医生默认咨询费用(单位分)
	private int drDefaultLowBillPriceTime;                                                    //医生默认低消时长（单位秒:0就填“不限时”；非0的整数就正常填，如10就填“10分钟”）
	private int drMaxBillPrice;                                                                //医生最高咨询费用单位分）
	private int drMaxLowBillPriceTime;                                                        //医生最高低消时长(单位秒)
	private int drMinBillPrice;                                                                //医生最低咨询费用
	private int drMinLowBillPriceTime;                                                        //医生最低低消时长(单位秒)
	private String fontColor;                                                            //标签字体色
	/**
	 * Both booleans default to false; isFirst is read by isFirst() and written by setFirst, while
	 * isSelect uses getIsSelect and setIsSelect, so their bean-style property names follow
	 * different patterns.
	 */
	private boolean isFirst;
	private boolean isSelect;
	private int isShow;                                                                    //是否高亮,展示小红点(0表示不展示，1表示展示）
	/**
	 * The plain and dr-prefixed min, default and max fields form two parallel ranges; the setters
	 * accept any int, so keeping min ≤ default ≤ max is left to whoever fills them.
	 */
	private int maxBillPrice;                                                                //最高咨询费用
	private int maxLowBillPriceTime;                                                        //最高低消时间(单位秒)
	private int minBillPrice;                                                                //最低咨询费用
	private int minLowBillPriceTime;                                                        //最低低消时间（单位秒）
	private int parentId;                                                                    //(仅子标签返回)父标签ID
	private int star;                                                                        //设置属于星级的哪一类
	private int tagCount;                                                                //子标签的数量
	private int tagId;                                                                    //标签ID
	private String tagImage;                                                            //标签图片
	private String tagName;                                                                //标签名称
	private int tagOrder;                                                                //TAG标签排序（如：1、2、3、4、5、6）
	private int type;                                                                    //（0表示疏通，1表示情绪）

	/**
	 * Leaves every field at its default of 0, false or null, for code that creates the object
	 * first and fills it through setters.
	 */
	public LawyerTag() {
	}

	/**
	 * Sets only id, name and image, so every price, time and status getter returns 0 and the
	 * colors and children stay null for a tag built this way.
	 */
	public LawyerTag(int tagId, String tagName, String tagImage) {
		this.tagId = tagId;
		this.tagName = tagName;
		this.tagImage = tagImage;
	}

	public String getAppellation() {
		return appellation;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public List<LawyerTag> getChildLawTag() {
		return childLawTag;
	}


	public String getCustomerService() {
		return customerService;
	}

	public int getDefaultBillPrice() {
		return defaultBillPrice;
	}

	public int getDefaultLowBillPriceTime() {
		return defaultLowBillPriceTime;
	}

	public int getDefaultStatus() {
		return defaultStatus;
	}

	public String getDrAppellation() {
		return drAppellation;
	}

	public int getDrDefaultBillPrice() {
		return drDefaultBillPrice;
	}

	public int getDrDefaultLowBillPriceTime() {
		return drDefaultLowBillPriceTime;
	}

	public int getDrMaxBillPrice() {
		return drMaxBillPrice;
	}

	public int getDrMaxLowBillPriceTime() {
		return drMaxLowBillPriceTime;
	}

	public int getDrMinBillPrice() {
		return drMinBillPrice;
	}

	public int getDrMinLowBillPriceTime() {
		return drMinLowBillPriceTime;
	}


	public boolean isFirst() {
		return isFirst;
	}

	public String getFontColor() {
		return fontColor;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public int getIsShow() {
		return isShow;
	}


	public int getMaxBillPrice() {
		return maxBillPrice;
	}

	public int getMaxLowBillPriceTime() {
		return maxLowBillPriceTime;
	}

	public int getMinBillPrice() {
		return minBillPrice;
	}

	public int getMinLowBillPriceTime() {
		return minLowBillPriceTime;
	}


	public int getParentId() {
		return parentId;
	}

	public int getStar() {
		return star;
	}

	public int getTagCount() {
		return tagCount;
	}


	public int getTagId() {
		return tagId;
	}

	public String getTagImage() {
		return tagImage;
	}

	/**
	 * Rewrites only a leading lower-case https by dropping its first five characters and prefixing
	 * http, so the rest is untouched; for example httpsABC becomes httpABC. A null image, or one
	 * not starting with https (including upper-case HTTPS), is returned unchanged.
	 */
	public String getTagImageWhichHttp() {
		String url = tagImage;
	    if(tagImage != null && tagImage.startsWith("https"))
	    	url = "http" + tagImage.substring("https".length());
		return url;
	}

	public String getTagName() {
		return tagName;
	}

	public int getTagOrder() {
		return tagOrder;
	}

	public int getType() {
		return type;
	}


	public void setAppellation(String appellation) {
		this.appellation = appellation;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setChildLawTag(List<LawyerTag> childLawTag) {
        this.childLawTag = childLawTag;
    }

	public void setCustomerService(String customerService) {
		this.customerService = customerService;
	}

	public void setDefaultBillPrice(int defaultBillPrice) {
		this.defaultBillPrice = defaultBillPrice;
	}

	public void setDefaultLowBillPriceTime(int defaultLowBillPriceTime) {
		this.defaultLowBillPriceTime = defaultLowBillPriceTime;
	}

	public void setDefaultStatus(int defaultStatus) {
		this.defaultStatus = defaultStatus;
	}

	public void setDrAppellation(String drAppellation) {
		this.drAppellation = drAppellation;
	}

	public void setDrDefaultBillPrice(int drDefaultBillPrice) {
		this.drDefaultBillPrice = drDefaultBillPrice;
	}

	public void setDrDefaultLowBillPriceTime(int drDefaultLowBillPriceTime) {
		this.drDefaultLowBillPriceTime = drDefaultLowBillPriceTime;
	}

	public void setDrMaxBillPrice(int drMaxBillPrice) {
		this.drMaxBillPrice = drMaxBillPrice;
	}

	public void setDrMaxLowBillPriceTime(int drMaxLowBillPriceTime) {
		this.drMaxLowBillPriceTime = drMaxLowBillPriceTime;
	}

	public void setDrMinBillPrice(int drMinBillPrice) {
		this.drMinBillPrice = drMinBillPrice;
	}

	public void setDrMinLowBillPriceTime(int drMinLowBillPriceTime) {
		this.drMinLowBillPriceTime = drMinLowBillPriceTime;
	}


	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}


	public void setMaxBillPrice(int maxBillPrice) {
		this.maxBillPrice = maxBillPrice;
	}

	public void setMaxLowBillPriceTime(int maxLowBillPriceTime) {
		this.maxLowBillPriceTime = maxLowBillPriceTime;
	}

	public void setMinBillPrice(int minBillPrice) {
		this.minBillPrice = minBillPrice;
	}

	public void setMinLowBillPriceTime(int minLowBillPriceTime) {
		this.minLowBillPriceTime = minLowBillPriceTime;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setTagCount(int tagCount) {
		this.tagCount = tagCount;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public void setTagImage(String tagImage) {
		this.tagImage = tagImage;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void setTagOrder(int tagOrder) {
		this.tagOrder = tagOrder;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * No field in this class holds these two values; the type field has its own 0/1 meaning given
	 * in its comment, so the two sets should not be mixed.
	 */
	public static final int TYPE_TAG = 1;//标签
	public static final int TYPE_EMTPY = 2;//最后如果有空白的位置，添加技能

    
}
