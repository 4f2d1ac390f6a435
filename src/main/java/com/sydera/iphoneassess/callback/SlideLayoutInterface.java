/*
 * Implementers get each scroll step through slideLayout and the end of sliding through
 * slideComplete.
 */
package com.sydera.iphoneassess.callback;

/**
 * 随列表滑动变化的头部(如专题页顶部标题栏的透明度)
 */
public interface SlideLayoutInterface {

	boolean isUpSlide();

	boolean isDownSlide();

	/**
	 * 滑动了dy
	 */
	void slideLayout(float dy);

	/**
	 * 滑动结束; isLoadFinish为true时头部完全展开
	 */
	void slideComplete(boolean isLoadFinish);
}
