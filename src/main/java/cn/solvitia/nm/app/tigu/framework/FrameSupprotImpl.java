/*
 * Implements IFrameSupprot and Serializable but adds nothing except a serialVersionUID.
 */
package cn.solvitia.nm.app.tigu.framework;

import java.io.Serializable;

public class FrameSupprotImpl implements IFrameSupprot, Serializable {

	private static final long serialVersionUID = 6099157169684406788L;

}
