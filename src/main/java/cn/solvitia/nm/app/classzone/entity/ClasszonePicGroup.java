/*
 * Collects ClasszonePic entries under one date label string: callers set the label and append
 * pictures one by one into a list that is never null.
 */
package cn.solvitia.nm.app.classzone.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 按日期聚合的图片
 */
public class ClasszonePicGroup implements Serializable {
	private static final long serialVersionUID = -5631208318940616530L;

	private String dateLabel;

	private List<ClasszonePic> pics = new ArrayList<ClasszonePic>();

	public String getDateLabel() {
		return dateLabel;
	}

	public void setDateLabel(String dateLabel) {
		this.dateLabel = dateLabel;
	}

	/**
	 * Keeps characters 0-3, 5-6 and 8-9, turning a YYYY-MM-DD shaped label into the int YYYYMMDD;
	 * a label shorter than ten characters throws.
	 */
	public int getDateLabelInt() {
		String dateStr = dateLabel.substring(0, 4) + dateLabel.substring(5, 7) + dateLabel.substring(8, 10);
		
		return Integer.valueOf(dateStr);
	}
	
	public List<ClasszonePic> getPics() {
		return pics;
	}

	public void addClasszonePic(ClasszonePic classzonePic) {
		pics.add(classzonePic);
	}
}
