/*
 * Extends Article with a collection time string, which is stored as given and read back through
 * the getter and setter.
 */
package cn.solvitia.nm.app.firstparent.netrequest;

import cn.solvitia.nm.app.firstparent.entity.Article;

public class Article_Collected extends Article{
	private String collectTime;

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}
	
	
}
