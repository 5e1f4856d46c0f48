/*
 * Holds a parsed upload reply by extending BaseParseBean and adding one nested payload. The
 * payload carries the lock flag, the query serial number and the search count.
 */
package cn.solvitia.nm.app.tigu.bean;

import cn.solvitia.nm.app.tigu.base.BaseParseBean;

import java.io.Serializable;

public class UploadParse extends BaseParseBean
{
	
	private static final long serialVersionUID = -3279072971155032779L;

	/**
	 * Stays null until setData is called, so callers of getData must handle null.
	 */
	private UploadParseData data = null;

	public UploadParseData getData()
	{
		return data;
	}

	public void setData(UploadParseData data)
	{
		this.data = data;
	}

	/**
	 * Static nested, so an instance holds no reference to an enclosing UploadParse and can be
	 * serialized on its own.
	 */
	public static class UploadParseData implements Serializable
	{
		private static final long serialVersionUID = -2544584932430275184L;
		/**
		 * 是否锁定用户(0没有,1已锁定)
		 */
		private int locked;
		/***
		 * 查询流水号
		 */
		private String querysn;
		/***
		 * 查询次数
		 */
		private int searchtimes;

		public int getLocked()
		{
			return locked;
		}

		public void setLocked(int locked)
		{
			this.locked = locked;
		}

		public String getQuerysn()
		{
			return querysn;
		}

		public void setQuerysn(String querysn)
		{
			this.querysn = querysn;
		}

		public int getSearchtimes()
		{
			return searchtimes;
		}

		public void setSearchtimes(int searchtimes)
		{
			this.searchtimes = searchtimes;
		}

	}
}
