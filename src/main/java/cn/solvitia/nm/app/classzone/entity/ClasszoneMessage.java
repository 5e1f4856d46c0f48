/*
 * Serializable bundle pairing one posted message with its list of replies, its list of approvals
 * and a head-portrait string.
 */
package cn.solvitia.nm.app.classzone.entity;

import java.io.Serializable;
import java.util.List;

public class ClasszoneMessage implements Serializable{
	private static final long serialVersionUID = 6173435481826108797L;

	public ClasszoneMsgMessage msg;
	public List<ClasszoneMsgCommentary> replies;
	public List<ClasszoneMsgApproval> zans;
	public String u_headportrait;
}
