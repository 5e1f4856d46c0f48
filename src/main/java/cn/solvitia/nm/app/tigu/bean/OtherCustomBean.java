/*
 * Response for other exercise books: a code, errormsg defaulting to empty, and Data holding a list
 * of OtherBean entries. Each entry has a book id, big grade, subject id, creation time, count and
 * three display names.
 */
package cn.solvitia.nm.app.tigu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 其他习题实体
 * 
 */
public class OtherCustomBean implements Serializable {

	private static final long serialVersionUID = -8470641420819553952L;
	private static final String EMPTY_STRING = "";
	private int code; // 0:成功，非0:失败
	private String errormsg = EMPTY_STRING; // 错误信息
	private Data data; // data

	public int getCode() {
		return code;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public Data getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Data and OtherBean are non-static inner classes nested two levels deep, so building an
	 * OtherBean by hand needs an outer bean and then a Data instance: outer.new Data(), then
	 * data.new OtherBean().
	 */
	public class Data implements Serializable {

		private static final long serialVersionUID = 8905435174771241471L;
		private List<OtherBean> list;

		public List<OtherBean> getList() {
			return list;
		}

		public void setList(List<OtherBean> list) {
			this.list = list;
		}

		/**
		 * OtherBean declares no serialVersionUID, unlike Data and the outer class, so Java
		 * serialization derives one from its class shape.
		 */
		public class OtherBean implements Serializable {
			private int bid;
			private int biggrade;
			private int subjectid;
			private long createtime;
			private int cnt;
			private String rankbname;
			private String gradename;
			private String subjectname;

			public int getBiggrade() {
				return biggrade;
			}

			public void setBiggrade(int biggrade) {
				this.biggrade = biggrade;
			}

			public int getSubjectid() {
				return subjectid;
			}

			public void setSubjectid(int subjectid) {
				this.subjectid = subjectid;
			}

			public String getRankbname() {
				return rankbname;
			}

			public void setRankbname(String rankbname) {
				this.rankbname = rankbname;
			}

			public String getGradename() {
				return gradename;
			}

			public void setGradename(String gradename) {
				this.gradename = gradename;
			}

			public String getSubjectname() {
				return subjectname;
			}

			public void setSubjectname(String subjectname) {
				this.subjectname = subjectname;
			}

			public int getBid() {
				return bid;
			}

			public void setBid(int bid) {
				this.bid = bid;
			}

			public int getCnt() {
				return cnt;
			}

			public void setCnt(int cnt) {
				this.cnt = cnt;
			}

			public long getCreatetime() {
				return createtime;
			}

			public void setCreatetime(long createtime) {
				this.createtime = createtime;
			}

		}

	}

}
